/*
 * Carries a payment result as the object of a report. The no-argument form starts with infor -1, a
 * zero charge and empty strings, and fakePurchase sets infor to 0 and writes the price into
 * subjectId.
 */
package com.velrelor.billing;

public class Billing$Receipt {
    public Billing$Receipt() {
        infor = -1;
        chargeX100 = 0;
        subjectId ="";
        memo = "";
    }

    public Billing$Receipt(int infor, int chargeX100, String subjectId, String memo) {
        this.infor = infor;
        this.chargeX100 = chargeX100;
        this.subjectId = subjectId;
        this.memo = memo;
    }

    @Override
    public String toString() {
        return "subjectId= " + subjectId + " charge(cents)= " + chargeX100
                + " memo= " + memo + " infor= " + infor;
    }

    public int infor;
    public int chargeX100;
    public String subjectId;
    public String memo;
}
