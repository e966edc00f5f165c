package com.velrelia.jspackage.entity;

/**
 * 服务器当前日期 (service_order/getSystemTime)
 */
public class CurrSystemTime {
	private String currDate;

	public String getCurrDate() {
		return currDate;
	}
}
