package com.velrelor;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velrelor.entity.Cate_info;
import com.velrelor.net.Client;
import com.velrelor.net.Client.MyCollection;
import com.velrelor.util.DataCache;
import com.velrelor.util.DeviceConfig;

/**
 * Fetches the collection list, caches it and records purchased category ids.
 */
public class Main$GetPurchasedCateList extends AsyncTask {
	/**
	 * Detachable, and null when built with mainActivity alone; used for the dialog and the rebind.
	 * mainActivity is kept for resources, state and refreshViewsByNewData.
	 */
	private Main activity = null;

	/**
	 * A silent task shows no dialog and does not rebind, but still refreshes the views.
	 */
	private boolean silent = false;

	public Main$GetPurchasedCateList(Main mainActivity) {
		this.mainActivity = mainActivity;
	}

	public Main$GetPurchasedCateList(Main mainActivity, Main activity) {
		this.mainActivity = mainActivity;
		this.activity = activity;
	}

	public Main$GetPurchasedCateList(Main mainActivity, Main activity, boolean silent) {
		this.mainActivity = mainActivity;
		this.activity = activity;
		this.silent = silent;
	}

	private Void fetchPurchasedCategories() {
		Thread.currentThread().setName(toString());
		try {
			Client.MyCollection result = Client.getMyCollectionList(mainActivity.getResources(),
					DeviceConfig.IdInfor.getDeviceId(mainActivity), DeviceConfig.getLanguage());
			Cate_info[] list = result.list;
			int num = result.paidCount;
			if (list != null && list.length > 0) {
				DataCache.AddUpdateCollectionList(list);
				// Only the first paidCount entries are checked, and only those with a fee above
				// zero are saved. paidCount 2 with fees 0, 300, 500 saves just the second entry.
				for (int i = 0; i < num; i++) {
					int fee = list[i].getFee();
					if (fee > 0) {
						mainActivity.state.preference.savePurchasedCateId(list[i]
								.getCateID());
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * This activity may be recreated (due to a configuration change such as changing the
	 * display from portrait to landscape) while downloading.
	 */
	public void attachActivity(Main activity) {
		this.activity = activity;
	}

	/**
	 * Clears the reference to the activity in preparation for an imminent configuration
	 * change.
	 */
	public void detachActivity() {
		activity = null;
	}

	/**
	 * Calls the worker method and returns a result value.
	 */
	@Override
	protected Object doInBackground(Object... ids) {
		return fetchPurchasedCategories();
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
		// The field is cleared only if it still names this task, so a newer task's reference
		// survives. state is null after a finishing destroy.
		if (mainActivity.state != null
				&& mainActivity.state.getPurchasedCateListTask == this) {
			mainActivity.state.getPurchasedCateListTask = null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (!isCancelled()) {
			// Rebinds from the cache only, without a new fetch.
			if (!silent && activity != null)
				activity.loadCurrentResource(Main$BindMode.CACHE_ONLY, false);
			if (mainActivity.state != null
					&& mainActivity.state.getPurchasedCateListTask == this) {
				mainActivity.state.getPurchasedCateListTask = null;
			}
			// Runs even when silent, so header counts and adapters update.
			mainActivity.refreshViewsByNewData();
		}
	}

	private ProgressDialog progressDialog;

	/**
	 * Not cleared by detachActivity.
	 */
	final Main mainActivity;

	/**
	 * Creates and displays a ProgressDialog for this AsyncTask subclass.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity != null && !silent) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setTitle(activity.getText(2131492910));
			progressDialog.setMessage(activity.getString(2131492879));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new GetPurchasedCateListCancelListener(this));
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
