package com.velrelor.util;

import android.net.Uri;

/**
 * Called on the main thread when the watched package is installed.
 */
public interface AppInstallReceiver$OnAppListener {
	/**
	 * dataUri is the broadcast's data, of the form package:<name>.
	 */
	public void onAppInstallation(String packageName, Uri dataUri);
}
