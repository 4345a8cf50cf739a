package com.velrelor;

import android.view.View;

/**
 * Pressing this view navigates back, the same as reload, sync and refresh.
 */
final class SearchHeaderBackListener implements View.OnClickListener {

	final Main main;

	SearchHeaderBackListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(View view) {
		main.navigateBack();
	}

}
