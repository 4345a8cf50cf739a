/*
 * Dialog button handler that tears down the list player only when it is not playing: it returns to
 * the list page, clears the playing mark, reloads cached content, cancels playback, releases the
 * player and refreshes the header.
 */
package com.velrelor;

import android.content.DialogInterface;

final class ListPlayerStopListener implements DialogInterface.OnClickListener {

	final Main main;

	ListPlayerStopListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		if (!main.state.getListPlayer().isPlaying()) {
			if (main.isPlayerPageDisplayed()) {
				main.displayListPage();
			}
			main.contentAdapter.clearPlayNowID();
			main.loadCurrentResource(Main$BindMode.CACHE_1ST, false);
			main.cancelPlayTask();
			main.state.releaseListPlayer();
			main.updateHeader(main.state.state);
		}
	}

}
