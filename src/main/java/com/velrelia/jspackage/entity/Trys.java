/*
 * Adds a total price, a coupon code and tusrId to the fields inherited from BatchServiceOrderPay;
 * all three are read-only here.
 */
package com.velrelia.jspackage.entity;

/**
 * 约教支付参数 (JS YUE, service_order_pay/payMoney). The time, price, channel and user
 * fields are those of the batch service payment; this order adds its total, coupon and tusrId.
 */
public class Trys extends BatchServiceOrderPay {
	private String totalPrice;
	private String couponCode;
	private String tusrId;

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public String getTusrId() {
		return tusrId;
	}
}
