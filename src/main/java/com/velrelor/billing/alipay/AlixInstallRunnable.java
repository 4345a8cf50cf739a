package com.velrelor.billing.alipay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.velrelor.util.Common;

/**
 * Posted by Alix from the billing thread: starts the plug-in's install page on the UI thread.
 */
final class AlixInstallRunnable implements Runnable {
	private final Activity activity;
	private final Intent intent;
	private final int requestCode;

	AlixInstallRunnable(Activity activity, Intent intent, int requestCode) {
		this.activity = activity;
		this.intent = intent;
		this.requestCode = requestCode;
	}

	@Override
	public final void run() {
		try {
			// requestCode lets the activity recognise the return from the market page in
			// onActivityResult.
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			// Without a market app the install request is only logged, not retried.
			Common.traceLog('d', "Alix", "no market: " + e);
		}
	}
}
