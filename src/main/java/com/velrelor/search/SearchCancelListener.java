/*
 * Cancels the given search task, with thread interruption, when the dialog it is registered on is
 * cancelled.
 */
package com.velrelor.search;

import android.content.DialogInterface;

final class SearchCancelListener implements
		DialogInterface.OnCancelListener {
	final Searchable.GetSearchResults task;

	SearchCancelListener(Searchable.GetSearchResults task) {
		this.task = task;
	}

	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
