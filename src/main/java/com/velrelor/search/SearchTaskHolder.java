/*
 * Keeps the running search task across activity recreation and passes attach, detach and cancel on
 * to it; each call does nothing while no task is set.
 */
package com.velrelor.search;

import android.app.Activity;

final class SearchTaskHolder {
	final Searchable activity;
	protected Searchable.GetSearchResults task;

	SearchTaskHolder(Searchable activity) {
		this.activity = activity;
		task = null;
	}

	public final void attachActivity(Activity activity) {
		if (task != null)
			task.attachActivity((Searchable) activity);
	}

	public final void cancel() {
		if (task != null)
			task.cancel(true);
	}

	public final void detachActivity() {
		if (task != null)
			task.detachActivity();
	}

	public final void release() {
		task = null;
	}
}
