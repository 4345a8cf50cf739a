/*
 * Executes billing requests on the billing thread's looper: it creates the Alix processor, starts
 * payments and retries, and tears down the thread's shared state. Payment return codes are
 * translated into processor reports, which Billing.paymentProcessorReport forwards to the app.
 */
package com.velrelor.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrelor.billing.alipay.Alix;
import com.velrelor.billing.alipay.Products$ProductDetail;

final class BillingHandler extends Handler {
    final Billing billing;
    
    BillingHandler(Billing billing) {
        this.billing = billing;
    }
    
    @Override
    public void handleMessage(Message msg) {
        int rsp = -1;
        switch (msg.what) {
        case Billing$AppMsgId.REQ_PAY:
            // Counted for each request, whatever the payment outcome.
            billing.buyCount++;
            Billing$PriceTag tag = (Billing$PriceTag) msg.obj;
            // The price in cents becomes a decimal string: 199 gives 1.99 and "1.99", and 100
            // gives "1.0".
            Products$ProductDetail goods = new Products$ProductDetail(tag.subjectId,
                    tag.productDescription,
                    Float.toString((float) (tag.priceX100 / 100.0)),
                    tag.resId);
            rsp = Billing.payProcessor.pay(goods);
            // Any non-zero result keeps the tag so that an install report can retry it. A result
            // of 1 asks for installation, 2 and 3 are failures, and other codes send nothing.
            if (rsp != 0) {
                billing.pendingTag = tag;
                switch (rsp) {
                case 1:
                    Billing.paymentProcessorReport(
                            Billing$ProcessorsMsgId.RSP_INSTALL_APK, 0, 0, Billing.activity);
                break;
                case 2:
                case 3:
                    Billing.paymentProcessorReport(
                            Billing$ProcessorsMsgId.RSP_PAY_FAILED, 0, 0, Billing.activity);
                break;
                default:
                    break;
                }
            }
            break;
        case Billing$AppMsgId.REQ_INIT:
            // Replaces any earlier processor. REQ_PAY and REQ_PAY_RETRY call into payProcessor, so
            // this message must be handled first.
            Billing.payProcessor = new Alix((Activity) msg.obj,
                    302, billing.owner);
            Billing.paymentProcessorReport(
                    Billing$ProcessorsMsgId.RSP_INIT_RESULT, 0, 0, Billing.activity);
            break;
        case Billing$AppMsgId.REQ_RELEASE:
            // Clears every static so Billing no longer holds the activity or the handlers, then
            // quits the looper; the thread ends once this message returns.
            Billing.activity = null;
            Billing.handler = null;
            Billing.userId = null;
            Billing.processorHandler = null;
            Billing.payProcessor = null;
            billing.owner = null;
            Thread.currentThread().setName("releasedBillingThread");
            Looper.myLooper().quit();
            break;
        case Billing$AppMsgId.REQ_PAY_RETRY: {
            Billing$PriceTag pricetag = billing.pendingTag;
            // A retry with no parked tag, for example after cancelPurchase, is reported as an
            // invalid price tag.
            if (pricetag == null) {
                Billing.paymentProcessorReport(
                        Billing$ProcessorsMsgId.RSP_BAD_PRICE_TAG, 0, 0, Billing.activity);
                break;
            }
            Products$ProductDetail _goods = new Products$ProductDetail(
                    pricetag.subjectId, pricetag.productDescription,
                    Float.toString((float) (pricetag.priceX100 / 100.0)),
                    pricetag.resId);
            // Unlike REQ_PAY, a retry can also report 4, meaning the payment app is not installed,
            // and it leaves pendingTag as it was.
            rsp = Billing.payProcessor.payIfProcessorReady(_goods);
            if (rsp != 0) {
                switch (rsp) {
                case 1:
                    Billing.paymentProcessorReport(
                            Billing$ProcessorsMsgId.RSP_INSTALL_APK, 0, 0, Billing.activity);
                break;
                case 2:
                case 3:
                    Billing.paymentProcessorReport(
                            Billing$ProcessorsMsgId.RSP_PAY_FAILED, 0, 0, Billing.activity);
                break;
                case 4:
                    Billing.paymentProcessorReport(
                            Billing$ProcessorsMsgId.RSP_APK_NOT_INSTALL, 0, 0, Billing.activity);
                break;
                default:
                    break;
                }
            }
        }
            break;
        }
        super.handleMessage(msg);
    }
}
