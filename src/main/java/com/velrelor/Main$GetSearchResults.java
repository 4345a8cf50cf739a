/*
 * Runs one server search in the background and shows its results on the query result page. The
 * constructor stores the query in a static field that Main.updateHeader reads for the search
 * header title. doInBackground takes a single user id, fetches the matching categories, stores
 * them in DataCache and returns their count, or -1 on failure. onPostExecute clears
 * state.searchTask, rebinds the query result page from the cache and, when the count is zero or
 * less, shows a toast.
 */
package com.velrelor;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.velrelor.entity.Cate_info;
import com.velrelor.net.Client;
import com.velrelor.util.DataCache;
import com.velrelor.util.DeviceConfig;

import java.util.concurrent.CancellationException;

public class Main$GetSearchResults extends AsyncTask {
	/**
	 * Static, so the last query outlives the task instance and stays readable after the task ends;
	 * each new task overwrites it.
	 */
	private static String queryString = null;

	public static String getQueryString() {
		return queryString;
	}

	private Main$GetSearchResults() {

	}

	private Main activity = null;
	private ProgressDialog progressDialog = null;
	private boolean dialogEnabled = true;

	public Main$GetSearchResults(Main activity, String queryString, boolean dialogEnabled) {
		this.activity = activity;
		this.dialogEnabled = dialogEnabled;
		Main$GetSearchResults.queryString = queryString;
	}

	/**
	 * Returns -1 when the request throws, the number of results otherwise, and 0 for a null list;
	 * only userID[0] is read.
	 */
	private Integer fetchSearchResults(String... userID) {
		Thread.currentThread().setName(toString());

		Cate_info[] list = null;
		try {
			list = Client.getMySearchResultList(activity.getResources(), queryString,
					userID[0], DeviceConfig.getLanguage());
			DataCache.setQueryResultList(list);
		} catch (CancellationException caEx) {
			caEx.printStackTrace();
			return -1;
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
		return (list != null) ? list.length : 0;
	}

	/**
	 * This activity may be recreated (due to a configuration change such as
	 * changing the display from portrait to landscape) while downloading.
	 */
	public void attachActivity(Main activity) {
		this.activity = activity;
	}

	/**
	 * Clears the reference to the activity in preparation for an imminent
	 * configuration change.
	 */
	public void detachActivity() {
		activity = null;
	}

	/**
	 * Calls the worker method and returns a result value.
	 */
	@Override
	protected Object doInBackground(Object... users) {
		return fetchSearchResults((String[]) users);
	}

	/**
	 * Dismisses the dialog and clears the task reference in the state.
	 */
	@Override
	protected void onCancelled() {

		super.onCancelled();

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (activity != null) {
			// Clears the task reference only while an activity is attached; a detached task leaves
			// state.searchTask set.
			activity.state.searchTask = null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer listSize = (Integer) result;
		if (activity != null) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			activity.state.searchTask = null;
			activity.goToQueryResultPage();
			// Both the failure value -1 and an empty result of 0 lead to the not-found toast; the
			// result page is still shown first.
			if (listSize <= 0) {
				activity.sendToast(
						BitmapFactory.decodeResource(activity.getResources(),
								2130837551),
						activity.getText(2131492941).toString() + ": "
								+ queryString + "\n"
								+ activity.getText(2131492946).toString());
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity != null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setTitle(activity.getString(2131492945) + ": "
					+ queryString);
			progressDialog.setMessage(activity.getString(2131492879));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog
					.setOnCancelListener(new GetSearchResultsCancelListener(this));
			progressDialog.show();
		}
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		if (isCancelled()) {
		} else {
		}
	}
}
