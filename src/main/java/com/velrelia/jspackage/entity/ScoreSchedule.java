/*
 * A round label and a list of DateItems. Each DateItem pairs a date string with the ScoreMatch
 * entries listed under it.
 */
package com.velrelia.jspackage.entity;

import java.util.List;

/**
 * 积分赛赛程 (calendar/getScoreSchedule)
 */
public class ScoreSchedule {
	private String round;
	private List<DateItem> dateList;

	public String getRound() {
		return round;
	}

	public List<DateItem> getDateList() {
		return dateList;
	}

	public static class DateItem {
		private String date;
		private List<ScoreMatch> list;

		public String getDate() {
			return date;
		}

		public List<ScoreMatch> getList() {
			return list;
		}
	}
}
