package com.velrelor.search;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.velrelor.Main;
import com.velrelor.R;
import com.velrelor.net.Client;
import com.velrelor.util.DataCache;
import com.velrelor.util.DeviceConfig;

import java.util.concurrent.CancellationException;

/**
 * Fetches results into DataCache, then opens the result page of the parent Main.
 */
public class Searchable$GetSearchResults extends AsyncTask<Object, Object, Object> {
	private Searchable activity = null;
	/**
	 * Taken at construction, so the worker thread never reads the detachable activity.
	 */
	private Resources resources = null;
	private ProgressDialog progressDialog = null;
	private boolean showProgress = true;
	private String query = null;

	private Searchable$GetSearchResults() {
	}

	public Searchable$GetSearchResults(Searchable searchable, String query,
			boolean showProgress) {
		activity = searchable;
		resources = searchable.getResources();
		this.showProgress = showProgress;
		this.query = query;
	}

	/**
	 * Returns false on any failure, including cancellation; the list itself goes only to
	 * DataCache.
	 */
	private Boolean fetchResults(String... userId) {
		// Names the worker thread after the task so it can be told apart in thread dumps.
		Thread.currentThread().setName(this.toString());
		try {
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
		// execute was given a String[], so the varargs array's runtime type is String[] and this
		// cast holds.
		return fetchResults((String[]) params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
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
				// The activity must be hosted by Main, or this cast fails.
				final Main main = (Main) activity.getParent();
				main.goToQueryResultPage();
			}
			activity.finish();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (null != activity) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setTitle(activity
					.getString(R.string.tab_query_result) + ": " + query);
			progressDialog.setMessage("Robin: " + activity.getString(R.string.common_data_loading));
			progressDialog.setIndeterminate(true);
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
