/*
 * Holds an order's goods list with its payment duration, payment time and system time.
 */
package com.velrelia.jspackage.entity;

import java.util.List;

public class PayOrder {

	public List<OrderList.GoodsInfo> goodslist;

	public String payDuration;

	public String payTime;
	//系统时间
	public String sysTime;

}
