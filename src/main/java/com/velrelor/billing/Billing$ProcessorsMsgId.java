/*
 * Result codes the payment processor reports through Billing.paymentProcessorReport, which renames
 * them to Billing$AppMsgId values. The numbers differ in places: RSP_INSTALL_APK 105 maps to 105,
 * but RSP_BAD_PRICE_TAG 106 maps to 107 and RSP_APK_NOT_INSTALL 107 maps to 106.
 */
package com.velrelor.billing;

public final class Billing$ProcessorsMsgId {
    public static final int BASE_ID = 0;
    /** 初始化支付实例 */
    public static final int REQ_INIT = 1;
    /** 支付 */
    public static final int REQ_PAY = 10;
    
    /** 支付成功 */
    public static final int RSP_PAY_SUCCEED = 101;
    /** 支付失败 */
    public static final int RSP_PAY_FAILED = 102;
    /** 支付被拒绝 */
    public static final int RSP_PAY_REJECTED = 103;
    /** 支付被拦截 */
    public static final int RSP_PAY_HIJACKED = 104;
    /** 需要安装插件 */
    public static final int RSP_INSTALL_APK = 105;
    /** 非法价格 */
    public static final int RSP_BAD_PRICE_TAG = 106;
    /** 插件缺失 */
    public static final int RSP_APK_NOT_INSTALL = 107;
    /** 初始化支付实例 返回结果 */
    public static final int RSP_INIT_RESULT = 100;
}
