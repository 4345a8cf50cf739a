/*
 * Cancels the bound category-list task when its dialog is cancelled, after logging, without
 * interrupting a background step already running.
 */
package com.velrelor;

import android.content.DialogInterface;

import com.velrelor.util.Common;

final class GetCateListCancelListener implements DialogInterface.OnCancelListener {
	final Main$GetCateList task;
	
	GetCateListCancelListener(Main$GetCateList task) {
		this.task =task;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		Common.traceLog('d', "Main", "activity= " + task.activity + " dialog=" + dialog);
		task.cancel(false);
	}
}
