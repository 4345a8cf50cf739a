package com.velrelor;

import android.view.View;

/**
 * Pressing the search header's image navigates back, as the other header back listeners do.
 */
final class SearchHeaderBackListener implements View.OnClickListener {

	final Main main;

	SearchHeaderBackListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(View view) {
		// Same call as the cate, collection and root header listeners make.
		main.navigateBack();
	}

}
