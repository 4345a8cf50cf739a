/*
 * Cancels the bound purchased-category task when its dialog is cancelled, passing true so a
 * running background thread is also interrupted.
 */
package com.velrelor;

import android.content.DialogInterface;

final class GetPurchasedCateListCancelListener implements DialogInterface.OnCancelListener {
	final Main$GetPurchasedCateList task;
	
	GetPurchasedCateListCancelListener(Main$GetPurchasedCateList task) {
		this.task =task;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
