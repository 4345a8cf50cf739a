package com.velrelor;

import android.content.DialogInterface;

/**
 * Turns the tutorial preference off, then closes the tutorial screen.
 */
final class TutorialDisableListener implements DialogInterface.OnClickListener {

	final Tutorial tutorial;

	TutorialDisableListener(Tutorial tutorial) {
		this.tutorial = tutorial;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		Tutorial.preference.saveBooleanValueToSharePreference("tutorial", false);
		tutorial.finish();
	}

}
