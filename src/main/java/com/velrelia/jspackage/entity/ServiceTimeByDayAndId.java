/*
 * A String status and message plus an array of time strings. getData returns the array itself, not
 * a copy.
 */
package com.velrelia.jspackage.entity;

/**
 * 某天可预约的服务时间 (service_order/getServiceTimeByDayAndId)
 */
public class ServiceTimeByDayAndId {
	private String status;
	private String message;
	private String[] data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String[] getData() {
		return data;
	}
}
