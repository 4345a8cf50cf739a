package com.velrelor.util;

import com.velrelor.net.Client;

/**
 * Sends the device config off the UI thread; Client swallows any network failure.
 */
final class DeviceConfigUploader implements Runnable {

	String deviceId;
	String params;

	DeviceConfigUploader(String deviceId, String params) {
		this.deviceId = deviceId;
		this.params = params;
	}

	@Override
	public final void run() {
		// Argument order is params first, then deviceId, opposite to this constructor.
		Client.sendDeviceConfig(params, deviceId);
	}

}
