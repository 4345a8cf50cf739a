/*
 * Writes false under the NO_TUTORIAL preference key, through Tutorial's static preference object,
 * and then finishes the tutorial screen.
 */
package com.velrelor;

import android.content.DialogInterface;

import com.velrelor.util.Const;

final class TutorialDisableListener implements DialogInterface.OnClickListener {

	final Tutorial tutorial;

	TutorialDisableListener(Tutorial tutorial) {
		this.tutorial = tutorial;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		Tutorial.preference.saveBooleanValueToSharePreference(Const.NO_TUTORIAL, false);
		tutorial.finish();
	}

}
