/*
 * Dialog button handler that finishes the Splash activity, whatever button of the dialog it is
 * attached to.
 */
package com.velrelor;

import android.content.DialogInterface;

final class SplashExitListener implements DialogInterface.OnClickListener {

	final Splash splash;

	SplashExitListener(Splash splash) {
		this.splash = splash;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		splash.finish();
	}

}
