/*
 * Logs and then cancels the bound content-list task when its dialog is cancelled; cancel(false)
 * leaves a background step already in progress uninterrupted.
 */
package com.velrelor;

import android.content.DialogInterface;

import com.velrelor.util.Common;

final class GetContentListCancelListener implements DialogInterface.OnCancelListener {
	final Main$GetContentList task;
	
	GetContentListCancelListener(Main$GetContentList task) {
		this.task =task;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		Common.traceLog('d', "Main", "activity= " + task.activity + " dialog=" + dialog);
		task.cancel(false);
	}
}
