package com.velrelor.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;

import com.velrelor.Main;
import com.velrelor.R;

public class Searchable extends Activity {
	protected SearchTaskHolder taskHolder;

	private void performSearch(Intent intent) {
		// Authority must match SearchSuggestionProvider; 1 is DATABASE_MODE_QUERIES.
		SearchRecentSuggestions searchRecentSuggestions = new SearchRecentSuggestions(this, "com.example.android.apis.SuggestionProvider", 1);
		// The typed query is both saved as a recent query and searched.
		final String query = intent.getStringExtra(SearchManager.QUERY);
		searchRecentSuggestions.saveRecentQuery(query, null);
		final Bundle bundle = intent.getBundleExtra(SearchManager.APP_DATA);
		String userId = null;
		if (null != bundle)
			userId = bundle.getString("userId");
		taskHolder.task = new Searchable$GetSearchResults(this, query, true);
		taskHolder.task.execute(new String[] { userId });
	}

	public void finishSearch() {
		final Main tabHost = (Main) getParent();
		tabHost.goToQueryResultPage();
		finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
		Object object = getLastNonConfigurationInstance();
		// A holder retained across a configuration change is reused, so a running search survives
		// rotation.
		if (!(object instanceof SearchTaskHolder))
			taskHolder = new SearchTaskHolder(this);
		else {
			taskHolder = (SearchTaskHolder) object;
			taskHolder.attachActivity(this);
		}
		final Intent intent = getIntent();
		// A recreated activity goes on with the retained task instead of searching again.
		if (taskHolder.task == null && Intent.ACTION_SEARCH.equals(intent.getAction()))
			performSearch(intent);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Cancel only on a real finish; on a configuration change the holder is handed over
		// instead.
		if (isFinishing()) {
			taskHolder.cancel();
			taskHolder.release();
		}
	}

	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (Intent.ACTION_SEARCH.equals(intent.getAction()))
			performSearch(intent);
	}

	public Object onRetainNonConfigurationInstance() {
		// Detach so the running task stops referencing the activity being destroyed.
		taskHolder.detachActivity();
		return taskHolder;
	}

	public boolean onSearchRequested() {
		// Returning false keeps the search key from opening the search UI over this screen.
		return false;
	}
}
