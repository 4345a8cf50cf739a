package com.velrelor;

import android.view.View;

/**
 * Pressing the root header's image navigates back, as the other header back listeners do.
 */
final class RootHeaderBackListener implements View.OnClickListener {

	final Main main;

	RootHeaderBackListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(View view) {
		// Same call as the cate, collection and search header listeners make.
		main.navigateBack();
	}

}
