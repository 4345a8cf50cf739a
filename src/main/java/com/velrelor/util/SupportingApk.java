package com.velrelor.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Looks the given app components up when created. The listener is told afterwards through the
 * main looper, so the caller has stored this object by the time it asks checkApkAvailability.
 */
public class SupportingApk {

	private final HashMap<ComponentName, SupportingApk$SupportingApkInfo> installed =
			new HashMap<ComponentName, SupportingApk$SupportingApkInfo>();

	public SupportingApk(Activity activity, SupportingApk$Listener listener,
			ComponentName[] components) {
		PackageManager pm = activity.getPackageManager();
		for (ComponentName component : components) {
			try {
				ActivityInfo info = pm.getActivityInfo(component, 0);
				installed.put(component,
						new SupportingApk$SupportingApkInfo(info.loadIcon(pm)));
			} catch (PackageManager.NameNotFoundException e) {
				// Not installed: no entry.
			}
		}
		new Handler(Looper.getMainLooper()).post(listener::checkApkAvailabilityReady);
	}

	/**
	 * Returns null when the component was not found.
	 */
	public SupportingApk$SupportingApkInfo checkApkAvailability(ComponentName component) {
		return installed.get(component);
	}
}
