package com.velrelor.billing.alipay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alipay.android.app.PaymentPlugin;
import com.velrelor.billing.Billing;

/**
 * Bridge to the payment plug-in, the app com.alipay.android.app. Results: 0 = the order went to
 * the plug-in, whose answer comes through Billing.paymentProcessorReport; 1 = not installed, its
 * install was asked for; 4 = (payIfProcessorReady) still not installed.
 */
public class Alix {
	static final String PROCESSOR_PACKAGE = "com.alipay.android.app";

	/**
	 * Counts askInstall calls across all instances; read and reset through getClearInstallCnt.
	 */
	private static int installCnt = 0;

	private final Activity activity;
	private final int requestCode;

	/**
	 * owner is not kept: answers go through the static Billing.paymentProcessorReport.
	 */
	public Alix(Activity activity, int requestCode, Billing owner) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	/**
	 * Returns the install requests made since the last call and starts again from zero.
	 */
	public static synchronized int getClearInstallCnt() {
		int curCnt = installCnt;
		installCnt = 0;
		return curCnt;
	}

	/**
	 * Unlike payIfProcessorReady, this asks for the install when the plug-in is missing.
	 */
	public int pay(Products$ProductDetail goods) {
		if (!isProcessorInstalled()) {
			askInstall();
			return 1;
		}
		return order(goods);
	}

	public int payIfProcessorReady(Products$ProductDetail goods) {
		if (!isProcessorInstalled())
			return 4;
		return order(goods);
	}

	private boolean isProcessorInstalled() {
		try {
			// Only presence matters; flags 0 asks for no extra package details.
			activity.getPackageManager().getPackageInfo(PROCESSOR_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void askInstall() {
		// Same lock as the static synchronized getClearInstallCnt, which locks Alix.class.
		synchronized (Alix.class) {
			installCnt++;
		}
		final Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + PROCESSOR_PACKAGE));
		// Called on the billing thread; the activity is started from its own thread.
		activity.runOnUiThread(new AlixInstallRunnable(activity, intent, requestCode));
	}

	private int order(final Products$ProductDetail goods) {
		PaymentPlugin.order(goods.subject, goods.body, goods.price, new AlixPayCallback(goods));
		// 0 means handed over, not paid; the answer arrives later through the callback.
		return 0;
	}
}
