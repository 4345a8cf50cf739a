/*
 * Message codes that the app and the billing thread exchange. REQ_ values are posted to the
 * billing thread through Billing.reqBilling, and RSP_ values reach the app's handler through
 * Billing.paymentProcessorReport, where an unmapped report arrives as BASE_ID.
 */
package com.velrelor.billing;

public final class Billing$AppMsgId {
    public static final int BASE_ID = 0;
    
    public static final int REQ_INIT = 1;
    public static final int REQ_PAY = 2;
    public static final int REQ_RELEASE = 3;
    public static final int REQ_PAY_RETRY = 4;

    public static final int RSP_INIT_RESULT = 100;
    public static final int RSP_PAY_SUCCEED = 101;
    public static final int RSP_PAY_FAILED = 102;
    public static final int RSP_PAY_REJECTED = 103;
    public static final int RSP_PAY_HIJACKED = 104;
    public static final int RSP_INSTALL_WAIT = 105;
    public static final int RSP_NOT_INSTALL = 106;
    public static final int RSP_INVALID_PRICE_TAG = 107;
    public static final int RSP_ECHO = 109;
}
