/*
 * Dialog button handler whose click does nothing, leaving only the dialog's own default behaviour.
 */
package com.velrelor;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

	final Main main;

	NoOpClickListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Do nothing;
	}

}
