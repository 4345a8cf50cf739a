/*
 * Stores each location fix it receives in the static DeviceConfig.lastKnownCoarseLocation,
 * overwriting the previous fix with no check of accuracy, age or provider.
 */
package com.velrelor.util;

import android.location.Location;
import android.location.LocationListener;

/**
 * Keeps DeviceConfig.lastKnownCoarseLocation at the newest fix the provider reports.
 */
final class DeviceLocationListener implements LocationListener {

	final DeviceConfig deviceConfig;

	DeviceLocationListener(DeviceConfig deviceConfig) {
		this.deviceConfig = deviceConfig;
	}

	@Override
	public final void onLocationChanged(Location location) {
		DeviceConfig.lastKnownCoarseLocation = location;
	}

}
