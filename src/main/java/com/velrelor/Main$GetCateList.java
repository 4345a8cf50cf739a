package com.velrelor;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velrelor.entity.Cate_info;
import com.velrelor.net.Client;
import com.velrelor.util.Common;
import com.velrelor.util.Const;
import com.velrelor.util.DataCache;
import com.velrelor.util.DeviceConfig;

/**
 * An AsyncTask subclass that launches a worker thread to download a list of groups
 * (categories) in the background.
 * 
 */
public class Main$GetCateList extends AsyncTask {

	private ProgressDialog progressDialog;

	/**
	 * Null between detachActivity and attachActivity; callbacks check it before touching the UI.
	 */
	Main activity = null;

	/**
	 * On cancel the task either goes back one level or rebinds the current list from the cache.
	 */
	private boolean backOnCancel;

	public Main$GetCateList(Main activity, boolean backOnCancel) {
		Common.traceLog('d', "Main", "activity= " + activity + " backOnCancel= "
				+ backOnCancel);
		this.activity = activity;
		this.backOnCancel = backOnCancel;
	}

	public Main$GetCateList() {
		Common.traceLog('d', "Main", "");
	}

	private Boolean fetchCategories(Integer... categoryIDInt) {
		Thread.currentThread().setName(getClass().getName());
		// Only the first id is used.
		int cateID = categoryIDInt[0];
		Cate_info[] categories = null;
		Common.traceLog('d', "Main", "this= " + this + " cateID= " + cateID);
		try {

			categories = Client.getGroupList(activity.getResources(), cateID,
					DeviceConfig.getLanguage());
			// Only a non-empty result updates the cache.
			if (categories != null && categories.length > 0) {
				DataCache.AddUpdateCateList(categories);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Any non-null array counts as success, even an empty one. Only a failed request (null)
		// triggers dialog 1 afterwards.
		return categories != null;
	}

	/**
	 * This activity may be recreated (due to a configuration change such as changing the
	 * display from portrait to landscape) while downloading.
	 */

	public void attachActivity(Main activity) {
		Common.traceLog('v', "Main", "activity= " + activity);
		this.activity = activity;
	}

	/**
	 * Clears the reference to the activity in preparation for an imminent configuration
	 * change.
	 */
	public void detachActivity() {
		Common.traceLog('v', "Main", "");
		activity = null;
	}

	/**
	 * Calls the worker method and returns a result value.
	 */
	@Override
	protected Object doInBackground(Object... ids) {
		return fetchCategories((Integer[]) ids);
	}

	/**
	 * Dismisses the dialog, then goes back or rebinds the current list from the cache.
	 */
	@Override
	protected void onCancelled() {
		Common.traceLog('d', "Main", "this= " + this + " mActivity= " + activity);
		super.onCancelled();
		if (progressDialog != null && progressDialog.isShowing()) {
			Common.traceLog('d', "Main", "dismiss dialog= " + progressDialog);
			progressDialog.dismiss();
		}
		// A detached task neither navigates nor rebinds.
		if (activity != null) {
			if (backOnCancel)
				activity.navigateBack();
			else
				activity.loadCurrentResource(Main$BindMode.CACHE_ONLY, false);
		}

	}

	@Override
	protected void onPostExecute(Object result) {
		Boolean resultValue = (Boolean) result;
		Common.traceLog('d', "Main", "this= " + this + " mActivity= " + activity);
		if (!isCancelled()) {
			if (activity != null) {
				if (progressDialog != null && progressDialog.isShowing()) {
					Common.traceLog('d', "Main", "dismiss dialog= " + progressDialog);
					progressDialog.dismiss();
				}
				// Rebinding with CACHE_ONLY shows the fetched list without starting another fetch.
				activity.loadCurrentResource(Main$BindMode.CACHE_ONLY, false);

				if (resultValue == false) {
					activity.showDialog(Const.DIALOG_NETWORK_ERROR);
				}
			}
		}
	}

	/**
	 * Creates and displays a ProgressDialog for this AsyncTask subclass.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Common.traceLog('d', "Main", "dialog= " + progressDialog);
		if (activity != null) {
			progressDialog = new ProgressDialog(activity);
			Common.traceLog('d', "Main", "resource.cateID= " + activity.state.state);
			// Needs state.cateInfo to be non-null whenever state.state is not 50.
			if (activity.state.state == Const.root_cate_id)
				progressDialog.setTitle(2131492864);
			else
				progressDialog.setTitle(activity.state.cateInfo.getTitle());
			progressDialog.setMessage(activity.getString(2131492879));
			progressDialog.setIndeterminate(true);
			// At the top level the dialog cannot be cancelled; elsewhere cancelling cancels the
			// task.
			if (activity.state.state == Const.root_cate_id)
				progressDialog.setCancelable(false);
			else {
				progressDialog.setCancelable(true);
				progressDialog.setOnCancelListener(new GetCateListCancelListener(this));
			}
			progressDialog.show();
			Common.traceLog('d', "Main", "show dialog= " + progressDialog);

		}
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		if (isCancelled()) {
		} else {
		}
	}
}
