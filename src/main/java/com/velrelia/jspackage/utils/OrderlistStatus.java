/*
 * Integer order-status codes. The values are not consecutive and do not follow the order of the
 * flow, so checks compare against the named constants rather than ranges.
 */
package com.velrelia.jspackage.utils;

/**
 * 订单状态
 */
public class OrderlistStatus {
    public static final int CONFIREM_VENUE = -1;
    /**客户取消*/
    public static final int CUSTOMER_CONFIRMFAIL_VENUE = 0;
    /**客户确定*/
    public static final int CUSTOMER_CONFIRM_VENUE = 11;
    /**支付失败*/
    public static final int FAILURE_PAY = 3;
    /**比赛完成*/
    public static final int MATCHING_COMPLETION = 5;
    /**支付中*/
    public static final int ORDER_PAYING = 9;
    /**支付完成*/
    public static final int PAYMENT_COMPLETION = 4;
    /**待支付*/
    public static final int WAITING_PAYMENT = 2;
    /**订单完成*/
    public static final int ORDER_COMPLETION = 6;
}
