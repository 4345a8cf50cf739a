package com.velrelor;

import android.view.View;

/**
 * Pressing the collection header's image navigates back, as the other header back listeners do.
 */
final class CollectionHeaderBackListener implements View.OnClickListener {

	final Main main;

	CollectionHeaderBackListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(View view) {
		// Same call as the cate, root and search header listeners make.
		main.navigateBack();
	}

}
