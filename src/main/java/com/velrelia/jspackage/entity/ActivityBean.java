package com.velrelia.jspackage.entity;

/**
 * 发票管理：可开发票的赛事报名订单 (InvoiceListOrder.activityList)
 */
public class ActivityBean extends InvoOrderBase {
	private String gameId;
	private int count;
	private int price;
	private String startDate;
	private String activityName;

	public String getGameId() {
		return gameId;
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
