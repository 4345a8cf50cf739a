/*
 * Retry button handler that closes its dialog and reloads the current resource, asking the server
 * first rather than the cache.
 */
package com.velrelor;

import android.content.DialogInterface;

final class MainRetryListener implements DialogInterface.OnClickListener {

	final Main main;

	MainRetryListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		main.loadCurrentResource(Main$BindMode.SERVER_1ST, false);
	}

}
