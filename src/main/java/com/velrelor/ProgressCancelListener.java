/*
 * Cancel handler for the purchase progress dialog: cancelling the dialog, for example with the
 * back key, calls Main's cancelPurchase through the listener that built it.
 */
package com.velrelor;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {

	final ProgressDialogListener dialogListener;

	ProgressCancelListener(ProgressDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialogListener.main.cancelPurchase();
	}

}
