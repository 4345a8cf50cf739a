/*
 * Dialog button handler that opens a progress dialog for a purchase and stores it in Main, where
 * MainUiHandler later dismisses it on a buy result. Cancelling the dialog cancels the purchase,
 * and if building or showing it throws, Main shows dialog 5 instead.
 */
package com.velrelor;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class ProgressDialogListener implements DialogInterface.OnClickListener {

	final Main main;

	ProgressDialogListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		try {
			main.progressDialog = new ProgressDialog(main);
			main.progressDialog.setTitle(R.string.app_name);
			main.progressDialog.setMessage(main.getString(R.string.cata_purchase_info));
			main.progressDialog.setOnCancelListener(new ProgressCancelListener(this));
			main.progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			main.showDialog(5);
		}
	}

}
