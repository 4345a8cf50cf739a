package com.velrelor;

import android.view.View;

/**
 * Pressing this view navigates back, the same as action, reload and refresh.
 */
final class RootHeaderBackListener implements View.OnClickListener {

	final Main main;

	RootHeaderBackListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(View view) {
		main.navigateBack();
	}

}
