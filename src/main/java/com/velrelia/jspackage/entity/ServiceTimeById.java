/*
 * A status and message wrap a list of items. Each item pairs a week value with its service time,
 * both kept as Strings.
 */
package com.velrelia.jspackage.entity;

import java.util.List;

/**
 * 服务时间设置 (user_service_roles/getServiceTimeById, updateServiceTime)
 */
public class ServiceTimeById {
	private String status;
	private String message;
	private List<ServiceTimeByIdItem> data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public List<ServiceTimeByIdItem> getData() {
		return data;
	}

	public static class ServiceTimeByIdItem {
		private String week;
		private String serviceTime;

		public String getWeek() {
			return week;
		}

		public String getServiceTime() {
			return serviceTime;
		}
	}
}
