package com.velrelor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings of the app. Purchased category ids are kept as one comma separated string,
 * e.g. "12,40".
 */
public class PushSharePreference {

	private static final String PREFERENCE_NAME = "push_share";
	private static final String KEY_FIRST_RUN = "isFirstRun";
	private static final String KEY_PURCHASED_IDS = "purchasedCateIds";

	private final SharedPreferences preferences;

	public PushSharePreference(Context context) {
		preferences = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	// Returns null when the key is absent.
	public String getStringValueByKey(String key) {
		return preferences.getString(key, null);
	}

	public void saveStringValueToSharePreference(String key, String value) {
		// commit blocks until the value is stored; apply would return before the write.
		preferences.edit().putString(key, value).commit();
	}

	// Returns true when the key is absent: the tutorial shows until its question is answered.
	public boolean getBooleanValueByKey(String key) {
		return preferences.getBoolean(key, true);
	}

	public void saveBooleanValueToSharePreference(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void setIsFirstRun(boolean isFirstRun) {
		saveBooleanValueToSharePreference(KEY_FIRST_RUN, isFirstRun);
	}

	/**
	 * Called from the UI thread and from download tasks, so the read and the write happen under
	 * one lock. An id already saved is not added again.
	 */
	public void savePurchasedCateId(int cateId) {
		synchronized (PushSharePreference.class) {
			if (isCateIdPurchased(cateId)) {
				return;
			}
			String ids = preferences.getString(KEY_PURCHASED_IDS, "");
			// Example: "" plus 12 gives "12"; adding 40 then gives "12,40".
			ids = ids.length() == 0 ? String.valueOf(cateId) : ids + "," + cateId;
			saveStringValueToSharePreference(KEY_PURCHASED_IDS, ids);
		}
	}

	public boolean isCateIdPurchased(int cateId) {
		String id = String.valueOf(cateId);
		for (String savedId : getPurchasedCateIds()) {
			// Whole-id comparison, so 4 does not match a saved 40.
			if (savedId.equals(id)) {
				return true;
			}
		}
		return false;
	}

	// An empty array when nothing is saved.
	public String[] getPurchasedCateIds() {
		String ids = preferences.getString(KEY_PURCHASED_IDS, "");
		// "".split(",") yields one empty element, hence the explicit empty array.
		return ids.length() == 0 ? new String[0] : ids.split(",");
	}

	public void clearPurhasedIds() {
		// With the key removed every id reads as not purchased.
		preferences.edit().remove(KEY_PURCHASED_IDS).commit();
	}
}
