package com.velrelor.billing.alipay;

import com.alipay.android.app.PaymentPlugin;
import com.velrelor.billing.Billing;
import com.velrelor.billing.Billing$ProcessorsMsgId;
import com.velrelor.billing.Billing$Receipt;

/**
 * The plug-in's answer to one order. Paid: RSP_PAY_SUCCEED with the receipt (subject, charge,
 * product name as memo). Unpaid: RSP_PAY_FAILED with arg2 = the subject as int and the plug-in's
 * message as memo.
 */
final class AlixPayCallback implements PaymentPlugin.Callback {
	private final Products$ProductDetail goods;

	AlixPayCallback(Products$ProductDetail goods) {
		this.goods = goods;
	}

	@Override
	public final void onAnswer(boolean paid, String message) {
		if (paid) {
			// Rounded, not cast: a float product can land just under a whole cent count; "1.99"
			// gives 199.
			int chargeX100 = Math.round(Float.parseFloat(goods.price) * 100);
			Billing.paymentProcessorReport(Billing$ProcessorsMsgId.RSP_PAY_SUCCEED, 0, 0,
					new Billing$Receipt(0, chargeX100, goods.subject, goods.body));
		} else {
			// Throws NumberFormatException when subject is not a plain integer.
			Billing.paymentProcessorReport(Billing$ProcessorsMsgId.RSP_PAY_FAILED, 0,
					Integer.parseInt(goods.subject),
					new Billing$Receipt(-1, 0, goods.subject, message));
		}
	}
}
