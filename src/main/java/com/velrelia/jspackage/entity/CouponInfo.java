/*
 * Response with Status and Message strings and a list of Coupon records. Amounts, limits and
 * scores in Coupon are all strings. coupons has no initial value and stays null until assigned.
 * Coupon is Serializable, so single coupons can go into an Intent or Bundle.
 */
package com.velrelia.jspackage.entity;

import java.io.Serializable;
import java.util.List;

public class CouponInfo {

    public String Status;
    public String Message;
    public List<Coupon> coupons;

    public static class Coupon implements Serializable{
        public String countNum;
        public String consumptionLimit;//满多少钱可用
        public String couponPrice;
        public String couponCode;
        public String couponName;
        public String couponSmallType;
        public String endDate;
        public String score;//需要兑换的积分
        public String limitDesc;//CALL_SERVICE 为叫服务
    }
}
