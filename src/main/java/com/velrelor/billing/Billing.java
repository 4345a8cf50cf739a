/*
 * Runs payment requests on a dedicated looper thread and relays the processor's results to the
 * app's handler. The app posts REQ_ codes through reqBilling, BillingHandler handles them on this
 * thread, and replies return through paymentProcessorReport. The activity, the handlers and the
 * processor are static, so all instances share them. A payment that is waiting for the payment app
 * to be installed is retried once an install is reported.
 */
package com.velrelor.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrelor.billing.alipay.Alix;
import com.velrelor.util.AppInstallReceiver;

/**
 * The constructor starts this thread at once and returns once run() has created processorHandler
 * on the new thread, so reqBilling can post to it straight away.
 */
public class Billing extends Thread {
	public Billing(Activity act, Handler handler, String userId) {
		Billing.activity = act;
		Billing.handler = handler;
		Billing.userId = userId;
		// Watches for the payment app package being installed; the receiver is registered with the
		// activity in onCreate and unregistered in onDestroy.
		installReceiver = new AppInstallReceiver(
				"com.alipay.android.app", new BillingInstallListener(this));
		setName(this.getClass().getName());
		start();
		synchronized (this) {
			while (processorHandler == null) {
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static Activity activity = null;
	static Handler handler = null;
	static String userId = null;
	
	static Handler processorHandler = null;
	static Alix payProcessor = null;
	
	Billing owner = this;

	Billing$PriceTag pendingTag = null;
	private AppInstallReceiver installReceiver = null;
	/**
	 * Together these decide whether an install report retries at once or waits for onResume.
	 */
	boolean resumed = false;
	boolean retryPending = false;
	
	int buyCount = 0;
	public int getBuyCount() {
		return buyCount;
	}
	
	public int getClearBuyCount() {
		int curCnt = buyCount;
		buyCount = 0;
		return curCnt;
	}
	
	public int getClearInstallCnt() {
		return Alix.getClearInstallCnt();
	}

	public static Handler getHandler() {
		return processorHandler;
	}

	public String getUserId() {
		return userId;
	}

	public void onResume() {
		resumed = true;
		onUserAttention();
	}

	public void onPause() {
		resumed = false;
	}

	/**
	 * With pendingTag gone, a later retry is reported to the app as RSP_INVALID_PRICE_TAG instead
	 * of paying.
	 */
	public void cancelPurchase() {
		pendingTag = null;
		retryPending = false;
	}

	/**
	 * 如有待重试的支付，则重新发起支付请求
	 */
	public void onUserAttention() {
		// The flag is cleared before posting, so repeated resumes post only one retry for each
		// install.
		if (retryPending) {
			retryPending = false;
			reqBilling(Billing$AppMsgId.REQ_PAY_RETRY, 0, 0, null);
		}
	}

	/**
	 * Reports a success straight to the app's handler without going through the billing thread or
	 * the processor; the receipt carries the price in subjectId and a charge of 1.
	 */
	static public synchronized void fakePurchase(int priceX100) {
		Billing$Receipt receipt = new Billing$Receipt();
		receipt.infor = 0;
		receipt.subjectId = Integer.toString(priceX100);
		receipt.chargeX100 = 1;
		receipt.memo = null;
		paymentProcessorReport(Billing$ProcessorsMsgId.RSP_PAY_SUCCEED,
				0, 0, receipt);
	}

	public void onCreate() {
		if (installReceiver != null)
			installReceiver.register(activity);
	}

	public void onDestroy() {
		if (installReceiver != null) {
			installReceiver.unregister(activity);
			installReceiver = null;
		}
	}

	public static synchronized boolean paymentProcessorReport(int what,
			int arg1, int arg2, Object obj) {
		// Processor codes with no case below reach the app as BASE_ID 0.
		int msg = Billing$AppMsgId.BASE_ID;
		Message m = Message.obtain();
		boolean ok;
		// With no app handler, as after detachActivity or a release, the report is dropped and
		// false is returned.
		if (m != null && handler != null) {
			switch (what) {
			case Billing$ProcessorsMsgId.RSP_INIT_RESULT:
				msg = Billing$AppMsgId.RSP_INIT_RESULT;
				break;
			case Billing$ProcessorsMsgId.RSP_PAY_SUCCEED:
				msg = Billing$AppMsgId.RSP_PAY_SUCCEED;
				break;
			case Billing$ProcessorsMsgId.RSP_PAY_FAILED:
				msg = Billing$AppMsgId.RSP_PAY_FAILED;
				break;
			case Billing$ProcessorsMsgId.RSP_PAY_HIJACKED:
				msg = Billing$AppMsgId.RSP_PAY_HIJACKED;
				break;
			case Billing$ProcessorsMsgId.RSP_INSTALL_APK:
				msg = Billing$AppMsgId.RSP_INSTALL_WAIT;
				break;
			case Billing$ProcessorsMsgId.RSP_BAD_PRICE_TAG:
				msg = Billing$AppMsgId.RSP_INVALID_PRICE_TAG;
				break;
			case Billing$ProcessorsMsgId.RSP_PAY_REJECTED:
				msg = Billing$AppMsgId.RSP_PAY_REJECTED;
				break;
			case Billing$ProcessorsMsgId.RSP_APK_NOT_INSTALL:
				msg = Billing$AppMsgId.RSP_NOT_INSTALL;
				break;
			default:
				break;
			}
			m.what = msg;
			m.arg1 = arg1;
			m.arg2 = arg2;
			m.obj = obj;
			Billing.handler.sendMessage(m);
			ok = true;
		} else {
			ok = false;
		}

		return ok;
	}

	public static synchronized boolean reqBilling(int what, int arg1, int arg2,
			Object obj) {
		Message m = Message.obtain();
		boolean ok;
		if (m != null) {
			m.what = what;
			m.arg1 = arg1;
			m.arg2 = arg2;
			m.obj = obj;
			getHandler().sendMessage(m);
			ok = true;
		} else {
			ok = false;
		}

		return ok;
	}

	public void attachActivity(Activity act, Handler handler) {
		Billing.activity = act;
		Billing.handler = handler;
	}

	public void detachActivity() {
		this.activity = null;
		this.handler = null;
	}

	@Override
	public void run() {
		Looper.prepare();
		// Taking the lock and calling notifyAll lets the constructor, which waits on this object,
		// return once processorHandler is set. The handler binds to the looper prepared just
		// above, so prepare must come first.
		synchronized (this) {
			processorHandler = new BillingHandler(this);
			notifyAll();
		}
		Looper.loop();
	}
}
