package com.velrelor.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * Watches ACTION_PACKAGE_ADDED for one package name.
 */
public class AppInstallReceiver extends BroadcastReceiver {

	private final String packageName;
	private final AppInstallReceiver$OnAppListener listener;

	public AppInstallReceiver(String packageName,
			AppInstallReceiver$OnAppListener listener) {
		this.packageName = packageName;
		this.listener = listener;
	}

	public void register(Activity activity) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		activity.registerReceiver(this, filter);
	}

	public void unregister(Activity activity) {
		activity.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The data is "package:<name>".
		Uri data = intent.getData();
		if (data != null && packageName.equals(data.getSchemeSpecificPart())) {
			listener.onAppInstallation(packageName, data);
		}
	}
}
