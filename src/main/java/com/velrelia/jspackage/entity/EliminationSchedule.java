package com.velrelia.jspackage.entity;

import java.util.List;

/**
 * 淘汰赛赛程 (calendar/getEliminationSchedule)
 */
public class EliminationSchedule {
	private String stage;
	private List<DateItem> dateList;

	public String getStage() {
		return stage;
	}

	public List<DateItem> getDateList() {
		return dateList;
	}

	public static class DateItem {
		private String date;
		private List<EliminationMatch> list;

		public String getDate() {
			return date;
		}

		public List<EliminationMatch> getList() {
			return list;
		}
	}
}
