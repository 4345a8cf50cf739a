/*
 * Search activity that saves the typed query as a recent suggestion, runs the result fetch on a
 * background task, and hands over to the result page of its parent Main before finishing. The task
 * lives in a SearchTaskHolder that onRetainNonConfigurationInstance returns, so a configuration
 * change detaches the old activity and onCreate reattaches the new one instead of searching again.
 * Cancelling the progress dialog cancels the task, which then finishes the activity.
 */
package com.velrelor.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;

import com.velrelor.Main;
import com.velrelor.R;
import com.velrelor.net.Client;
import com.velrelor.util.DataCache;
import com.velrelor.util.DeviceConfig;

import java.util.concurrent.CancellationException;

public class Searchable extends Activity {
	protected SearchTaskHolder taskHolder;

	private void performSearch(Intent intent) {
		// Authority and mode must match SearchSuggestionProvider.
		SearchRecentSuggestions searchRecentSuggestions = new SearchRecentSuggestions(this, "com.example.android.apis.SuggestionProvider", SearchSuggestionProvider.DATABASE_MODE_QUERIES);
		// The typed query is both saved as a recent query and searched.
		final String query = intent.getStringExtra(SearchManager.QUERY);
		searchRecentSuggestions.saveRecentQuery(query, null);
		// The user id comes from the app data bundle attached to the search intent; without a
		// bundle the task gets a null id.
		final Bundle bundle = intent.getBundleExtra(SearchManager.APP_DATA);
		String userId = null;
		if (null != bundle)
			userId = bundle.getString("userId");
		// Storing the task in the holder before execute lets lifecycle calls reach it at once.
		taskHolder.task = new GetSearchResults(this, query, true);
		taskHolder.task.execute(new String[] { userId });
	}

	public void finishSearch() {
		// getParent must return a Main, so this activity only works when embedded in one;
		// otherwise the cast throws.
		final Main main = (Main) getParent();
		main.goToQueryResultPage();
		finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
		Object object = getLastNonConfigurationInstance();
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
		// On a configuration change the task keeps running for the next instance; only a real
		// finish cancels and drops it.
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
		// Detaching first keeps the task from touching this instance after it is destroyed.
		taskHolder.detachActivity();
		return taskHolder;
	}

	public boolean onSearchRequested() {
		// Returning false means no further search can be started from this screen.
		return false;
	}

	public static class GetSearchResults extends AsyncTask<Object, Object, Object> {
		private Searchable activity = null;
		/**
		 * Taken at construction, so the worker thread never reads the detachable activity.
		 */
		private Resources resources = null;
		private ProgressDialog progressDialog = null;
		private boolean showProgress = true;
		private String query = null;

		private GetSearchResults() {
		}

		public GetSearchResults(Searchable searchable, String query,
				boolean showProgress) {
			activity = searchable;
			resources = searchable.getResources();
			this.showProgress = showProgress;
			this.query = query;
		}

		private Boolean fetchResults(String... userId) {
			Thread.currentThread().setName(this.toString());
			try {
				// The fetched list goes to DataCache rather than back through the task; any
				// exception, cancellation included, turns into a false result.
				DataCache.setQueryResultList(Client.getMySearchResultList(
						resources, query, userId[0],
						DeviceConfig.getLanguage()));
			} catch (CancellationException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		public void attachActivity(Searchable searchable) {
			activity = searchable;
		}

		public void detachActivity() {
			activity = null;
		}

		protected Object doInBackground(Object... params) {
			// execute is given a String[], so the varargs array here is that same String[] and the
			// cast holds.
			return fetchResults((String[]) params);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Runs on the UI thread after cancel, whether the cancel came from the dialog or from
			// onDestroy, and closes the screen if one is attached.
			if (null != progressDialog && progressDialog.isShowing())
				progressDialog.dismiss();
			if (null != activity)
				activity.finish();
		}

		@Override
		protected void onPostExecute(Object object) {
			// While detached nothing happens here; a failed fetch finishes without the result page.
			if (null != activity) {
				if (null != progressDialog && progressDialog.isShowing())
					progressDialog.dismiss();
				if (Boolean.TRUE.equals(object)) {
					final Main main = (Main) activity.getParent();
					main.goToQueryResultPage();
				}
				activity.finish();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Without an attached activity no dialog is shown, so nothing in the UI can cancel the
			// task.
			if (null != activity) {
				progressDialog = new ProgressDialog(activity);
				progressDialog.setTitle(activity
						.getString(R.string.tab_query_result) + ": " + query);
				progressDialog.setMessage("Robin: " + activity.getString(R.string.common_data_loading));
				progressDialog.setIndeterminate(true);
				// A cancelable dialog lets the back key cancel the search through
				// SearchCancelListener.
				progressDialog.setCancelable(true);
				progressDialog.setOnCancelListener(new SearchCancelListener(this));
				progressDialog.show();
			}
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			if (isCancelled())
				;
		}
	}
}
