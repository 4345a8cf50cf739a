/*
 * Treats a long press on a list row as an ordinary click, returning true (consumed) only when the
 * list had a click listener to call.
 */
package com.velrelor;

import android.view.View;
import android.widget.AdapterView;

final class MainItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final Main main;

	MainItemLongClickListener(Main main) {
		this.main = main;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return parent.performItemClick(view, position, id);
	}

}
