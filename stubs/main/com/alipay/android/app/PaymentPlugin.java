package com.alipay.android.app;

/**
 * Stand-in for the Alipay payment plug-in (the app com.alipay.android.app), a billing service that
 * is not rebuilt here. Alix hands every order to it. It answers every order unpaid, with a message;
 * only a test's own call to payNextOrder() makes it answer the next single order paid.
 */
public final class PaymentPlugin {
	public interface Callback {
		void onAnswer(boolean paid, String message);
	}

	private static boolean payNext = false;

	private PaymentPlugin() {}

	/** For tests only: the next order is answered paid, later ones unpaid again. */
	public static synchronized void payNextOrder() {
		payNext = true;
	}

	private static synchronized boolean takePayNext() {
		boolean paid = payNext;
		payNext = false;
		return paid;
	}

	/** Answers at once, on the caller's thread. */
	public static void order(String subject, String body, String price, Callback callback) {
		boolean paid = takePayNext();
		callback.onAnswer(paid, paid ? null : "支付未完成：支付插件替身不收款");
	}
}
