package com.velrelor.util;

/**
 * Called on the UI thread once SupportingApk has looked up every component.
 */
public interface SupportingApk$Listener {
	public void checkApkAvailabilityReady();
}
