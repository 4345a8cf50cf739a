/*
 * Writes true under the NO_TUTORIAL preference key, through Tutorial's static preference object,
 * and then finishes the tutorial screen.
 */
package com.velrelor;

import android.content.DialogInterface;

import com.velrelor.util.Const;

final class TutorialEnableListener implements DialogInterface.OnClickListener {

	final Tutorial tutorial;

	TutorialEnableListener(Tutorial tutorial) {
		this.tutorial = tutorial;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		Tutorial.preference.saveBooleanValueToSharePreference(Const.NO_TUTORIAL, true);
		tutorial.finish();
	}

}
