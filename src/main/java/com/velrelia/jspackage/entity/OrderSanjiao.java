/*
 * A String status wraps a list of DataList entries. Each entry has its own int status, order
 * number, venue, start date, start and end times, and an int isOver flag.
 */
package com.velrelia.jspackage.entity;

import java.util.List;

/**
 * 三角赛订单 (lorvorix_tim/get_user_timMatch_order)
 */
public class OrderSanjiao {
	private String status;
	private List<DataList> dataList;

	public String getStatus() {
		return status;
	}

	public List<DataList> getDataList() {
		return dataList;
	}

	public static class DataList {
		private int status;
		private String orderNo;
		private String venueName;
		private String startDate;
		/**
		 * Spelled startTim, unlike endTime, and getStartTim keeps the same spelling.
		 */
		private String startTim;
		private String endTime;
		private int isOver;

		public int getStatus() {
			return status;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public String getVenueName() {
			return venueName;
		}

		public String getStartDate() {
			return startDate;
		}

		public String getStartTim() {
			return startTim;
		}

		public String getEndTime() {
			return endTime;
		}

		public int getIsOver() {
			return isOver;
		}
	}
}
