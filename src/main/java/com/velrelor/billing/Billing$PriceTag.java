/*
 * Describes one purchasable item. BillingHandler turns it into a product detail with priceX100
 * divided by 100 as a decimal string, so 250 becomes "2.5", and keeps it for a retry.
 */
package com.velrelor.billing;

public class Billing$PriceTag {
    public Billing$PriceTag(int resId, int priceX100, String subjectId,
            String productDescription) {
        this.resId = resId;
        this.priceX100 = priceX100;
        this.subjectId = subjectId;
        this.productDescription = productDescription;
    }

    public int resId;
    public int priceX100;
    public String subjectId;
    public String productDescription;

    @Override
    public String toString() {
        return "PriceTag [resId=" + resId + ", priceX100=" + priceX100
                + ", subjectId=" + subjectId + ", productDescription="
                + productDescription + "]";
    }
}
