package com.velrelor.billing.alipay;

/**
 * One order for the payment plug-in. BillingHandler builds it from a Billing$PriceTag: subject is
 * the category id as text, body the product name and price a decimal string such as "1.99".
 */
public class Products$ProductDetail {
    public Products$ProductDetail(String subject, String body, String price, int resId) {
        this.subject = subject;
        this.body = body;
        this.price = price;
        this.resId = resId;
    }

    public final String subject;
    public final String body;
    /**
     * Kept as text; AlixPayCallback parses it and rounds to cents, so "1.99" becomes 199.
     */
    public final String price;
    public final int resId;
}
