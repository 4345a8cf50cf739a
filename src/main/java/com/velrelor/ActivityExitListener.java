/*
 * Finishes the held Main activity when its dialog button is clicked, after writing a debug trace
 * that names the activity.
 */
package com.velrelor;

import android.content.DialogInterface;

import com.velrelor.util.Common;

final class ActivityExitListener implements DialogInterface.OnClickListener {

	final Main main;

	ActivityExitListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		Common.traceLog('d', "Main", "activity= " + main);
		main.finish();
	}

}
