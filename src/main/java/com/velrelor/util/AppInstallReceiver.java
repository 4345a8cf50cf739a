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
	// Unregistered from the activity it was registered with; Billing hands null here once detached.
	private Activity registeredWith;

	public AppInstallReceiver(String packageName,
			AppInstallReceiver$OnAppListener listener) {
		this.packageName = packageName;
		this.listener = listener;
	}

	public void register(Activity activity) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Without a data scheme the filter matches only intents without data, so no package
		// broadcast would arrive.
		filter.addDataScheme("package");
		registeredWith = activity;
		activity.registerReceiver(this, filter);
	}

	public void unregister(Activity activity) {
		// The argument is ignored; register must have run first, or registeredWith is null.
		registeredWith.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The data is "package:<name>".
		Uri data = intent.getData();
		// Installs of every other package reach this receiver too and are ignored.
		if (data != null && packageName.equals(data.getSchemeSpecificPart())) {
			listener.onAppInstallation(packageName, data);
		}
	}
}
