/*
 * One invoiceable sport order. It adds activity id, name, start date, and an int count and price
 * to what it inherits from InvoOrderBase.
 */
package com.velrelia.jspackage.entity;

/**
 * 发票管理：可开发票的运动活动订单 (InvoiceListOrder.sportList)
 */
public class SportBean extends InvoOrderBase {
	private String activityId;
	private int count;
	private int price;
	private String startDate;
	private String activityName;

	public String getActivityId() {
		return activityId;
	}

	public int getCount() {
		return count;
	}

	public int getPrice() {
		return price;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getActivityName() {
		return activityName;
	}
}
