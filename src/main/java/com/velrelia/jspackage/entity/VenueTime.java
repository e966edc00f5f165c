/*
 * Holds a status string and a list of start and end time pairs offered by a venue; both the
 * wrapper and its items are read-only.
 */
package com.velrelia.jspackage.entity;

import java.util.List;

/**
 * 场地某周几的可选开始时间 (userExtreme/getStartTime)
 */
public class VenueTime {
	private String status;
	private List<VenueItem> timeArr;

	public String getStatus() {
		return status;
	}

	public List<VenueItem> getTimeArr() {
		return timeArr;
	}

	public static class VenueItem {
		private String startTime;
		private String endTime;

		public String getStartTime() {
			return startTime;
		}

		public String getEndTime() {
			return endTime;
		}
	}
}
