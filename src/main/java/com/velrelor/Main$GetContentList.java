package com.velrelor;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velrelor.entity.Content_info;
import com.velrelor.net.Client;
import com.velrelor.util.Common;
import com.velrelor.util.Const;
import com.velrelor.util.DataCache;
import com.velrelor.util.DeviceConfig;

/**
 * An AsyncTask subclass that launches a worker thread to download the content list
 * of a category in the background.
 * 
 */
public class Main$GetContentList extends AsyncTask {
	private ProgressDialog progressDialog;
	/**
	 * Null between detachActivity and attachActivity; callbacks check it.
	 */
	Main activity = null;
	/**
	 * On cancel the task either goes back one level or rebinds from the cache.
	 */
	private boolean backOnCancel;

	public Main$GetContentList(Main activity, boolean backOnCancel) {
		Common.traceLog('d', "Main", "activity= " + activity + " backOnCancel= "
				+ backOnCancel);
		this.activity = activity;
		this.backOnCancel = backOnCancel;
	}

	public Main$GetContentList() {

	}

	private Void fetchContents(Integer... categoryIDInt) {
		Thread.currentThread().setName(getClass().getName());
		// Only the first id is used. The device id is sent along with the request.
		int cateID = categoryIDInt[0];
		Common.traceLog('d', "Main", "this= " + this + " cateID= " + cateID);
		try {

			Content_info[] books = Client.getContentList(cateID,
					DeviceConfig.IdInfor.getDeviceId(activity),
					DeviceConfig.getLanguage());
			// A null or empty response leaves the cache unchanged.
			if (books != null && books.length > 0) {
				DataCache.AddUpdateContentList(books);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Always null, so no error dialog follows; the rebind shows whatever the cache holds.
		return null;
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
		return fetchContents((Integer[]) ids);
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
		if (activity != null) {
			if (backOnCancel)
				activity.navigateBack();
			else
				activity.loadCurrentResource(Main$BindMode.CACHE_ONLY, false);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		Common.traceLog('d', "Main", "this= " + this + " mActivity= " + activity);
		if (!isCancelled()) {
			if (activity != null) {
				if (progressDialog != null && progressDialog.isShowing()) {
					Common.traceLog('d', "Main", "dismiss dialog= " + progressDialog);
					progressDialog.dismiss();
				}
				// Rebinding with CACHE_ONLY cannot start another fetch.
				activity.loadCurrentResource(Main$BindMode.CACHE_ONLY, false);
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
			if (activity.state.state == Const.root_cate_id)
				progressDialog.setTitle(2131492864);
			else
				progressDialog.setTitle(activity.state.cateInfo.getTitle());
			progressDialog.setMessage(activity.getString(2131492879));
			progressDialog.setIndeterminate(true);
			// Always cancellable, at every level.
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new GetContentListCancelListener(this));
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
