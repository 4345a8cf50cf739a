/*
 * Cancels the play task, interrupting its background thread, when the dialog tied to it is
 * cancelled.
 */
package com.velrelor;

import android.content.DialogInterface;

final class PlayTaskCancelListener implements
DialogInterface.OnCancelListener {
	final Main$PlayAsyncTask task;
	
	PlayTaskCancelListener(Main$PlayAsyncTask task) {
		this.task = task;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
