package com.velrelor;

import android.view.View;

/**
 * Pressing this view navigates back, the same as action, reload and sync.
 */
final class MainRefreshClickListener implements View.OnClickListener {

	final Main main;

	MainRefreshClickListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(View view) {
		main.navigateBack();
	}

}
