package com.velrelor.billing.alipay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alipay.android.app.PaymentPlugin;
import com.velrelor.billing.Billing;
import com.velrelor.billing.Billing$ProcessorsMsgId;
import com.velrelor.billing.Billing$Receipt;
import com.velrelor.util.Common;

/**
 * Bridge to the payment plug-in, the app com.alipay.android.app. Results: 0 = the order went to
 * the plug-in, whose answer comes through Billing.paymentProcessorReport; 1 = not installed, its
 * install was asked for; 4 = (payIfProcessorReady) still not installed.
 */
public class Alix {
	static final String PROCESSOR_PACKAGE = "com.alipay.android.app";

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
			activity.getPackageManager().getPackageInfo(PROCESSOR_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void askInstall() {
		synchronized (Alix.class) {
			installCnt++;
		}
		final Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + PROCESSOR_PACKAGE));
		// Called on the billing thread; the activity is started from its own thread.
		activity.runOnUiThread(() -> {
			try {
				activity.startActivityForResult(intent, requestCode);
			} catch (ActivityNotFoundException e) {
				Common.traceLog('d', "Alix", "no market: " + e);
			}
		});
	}

	/**
	 * Paid: RSP_PAY_SUCCEED with the receipt (subject, charge, product name as memo). Unpaid:
	 * RSP_PAY_FAILED with arg2 = the subject as int and the plug-in's message as memo.
	 */
	private int order(final Products$ProductDetail goods) {
		PaymentPlugin.order(goods.subject, goods.body, goods.price, (paid, message) -> {
			if (paid) {
				int chargeX100 = Math.round(Float.parseFloat(goods.price) * 100);
				Billing.paymentProcessorReport(Billing$ProcessorsMsgId.RSP_PAY_SUCCEED, 0, 0,
						new Billing$Receipt(0, chargeX100, goods.subject, goods.body));
			} else {
				Billing.paymentProcessorReport(Billing$ProcessorsMsgId.RSP_PAY_FAILED, 0,
						Integer.parseInt(goods.subject),
						new Billing$Receipt(-1, 0, goods.subject, message));
			}
		});
		return 0;
	}
}
