package com.velrelor.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Looks the given app components up when created. The listener is told afterwards through the
 * main looper, so the caller has stored this object by the time it asks checkApkAvailability.
 */
public class SupportingApk {

	/**
	 * Holds only components found at construction; later installs are not noticed.
	 */
	private final HashMap<ComponentName, SupportingApkInfo> installed =
			new HashMap<ComponentName, SupportingApkInfo>();

	public SupportingApk(Activity activity, Listener listener,
			ComponentName[] components) {
		PackageManager pm = activity.getPackageManager();
		for (ComponentName component : components) {
			try {
				// Throws NameNotFoundException when the app or that activity is missing.
				ActivityInfo info = pm.getActivityInfo(component, 0);
				installed.put(component,
						new SupportingApkInfo(info.loadIcon(pm)));
			} catch (PackageManager.NameNotFoundException e) {
				// Not installed: no entry.
			}
		}
		// Posted, not called: even on the UI thread the listener runs only after this constructor
		// has returned.
		new Handler(Looper.getMainLooper()).post(new SupportingApkReadyRunnable(listener));
	}

	/**
	 * Returns null when the component was not found.
	 */
	public SupportingApkInfo checkApkAvailability(ComponentName component) {
		return installed.get(component);
	}

	/**
	 * Called on the UI thread once SupportingApk has looked up every component.
	 */
	public interface Listener {
		public void checkApkAvailabilityReady();
	}

	/**
	 * An installed supporting app; mIcon is the icon of its component.
	 */
	public static class SupportingApkInfo {
		public Drawable mIcon;

		public SupportingApkInfo(Drawable icon) {
			mIcon = icon;
		}
	}
}
