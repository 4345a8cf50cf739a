/*
 * Cancels the bound search task when its dialog is cancelled, passing true so a running background
 * thread is also interrupted.
 */
package com.velrelor;

import android.content.DialogInterface;

final class GetSearchResultsCancelListener implements DialogInterface.OnCancelListener {
	final Main$GetSearchResults task;
	
	GetSearchResultsCancelListener(Main$GetSearchResults task) {
		this.task =task;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
