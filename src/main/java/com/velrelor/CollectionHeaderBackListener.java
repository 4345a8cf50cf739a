package com.velrelor;

import android.view.View;

/**
 * Pressing this view navigates back, the same as action, sync and refresh.
 */
final class CollectionHeaderBackListener implements View.OnClickListener {

	final Main main;

	CollectionHeaderBackListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(View view) {
		main.navigateBack();
	}

}
