/*
 * Deferred step that selects a list row after a long press; the stored adapter index is shifted by
 * the header count, so index 3 in a list with one header view selects position 4.
 */
package com.velrelor;

import android.widget.ListView;

final class ListSelectionRunnable implements Runnable {
	final ListItemLongClickListener listener;
	private final int position;
	private final ListView listView;
	
	ListSelectionRunnable(
		final ListItemLongClickListener listener,
		final ListView listView,
		final int position) {
		this.listener = listener;
		this.listView = listView;
		this.position = position;
	}
	
	@Override
	public final void run() {
		listView.setSelection(position
			+ listView.getHeaderViewsCount());
	}
}
