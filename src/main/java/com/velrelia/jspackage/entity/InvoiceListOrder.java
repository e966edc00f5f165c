/*
 * Groups the orders a user may invoice into four lists by kind (orders, venue cards, activities
 * and sports), each with its own bean type. The status is a String here, unlike InvoMessage's int.
 * None of the lists is initialised, so each is null until filled.
 */
package com.velrelia.jspackage.entity;

import java.util.List;

/**
 * 发票管理：用户可开发票的订单 (userInvoice/getInvoiceListOrder)
 */
public class InvoiceListOrder {
	private String status;
	private List<OrderBean> orderList;
	private List<CardBean> venueCardList;
	private List<ActivityBean> activityList;
	private List<SportBean> sportList;

	public String getStatus() {
		return status;
	}

	public List<OrderBean> getOrderList() {
		return orderList;
	}

	public List<CardBean> getVenueCardList() {
		return venueCardList;
	}

	public List<ActivityBean> getActivityList() {
		return activityList;
	}

	public List<SportBean> getSportList() {
		return sportList;
	}
}
