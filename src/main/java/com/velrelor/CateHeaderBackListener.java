package com.velrelor;

import android.view.View;

/**
 * Pressing the category header's image navigates back, as the other header back listeners do.
 */
final class CateHeaderBackListener implements View.OnClickListener {

	final Main main;

	CateHeaderBackListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(View view) {
		// Held for the listener's lifetime; every press calls navigateBack on it.
		main.navigateBack();
	}

}
