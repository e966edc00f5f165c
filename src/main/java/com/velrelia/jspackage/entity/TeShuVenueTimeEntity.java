/*
 * Read-only holder for the start and end time strings of one special-venue slot; nothing in the
 * class sets them.
 */
package com.velrelia.jspackage.entity;

/**
 * 特殊场馆场次的实际开始和结束时间 (venue/v2/startTime)
 */
public class TeShuVenueTimeEntity {
	private String startTime;
	private String endTime;

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
