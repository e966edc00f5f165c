package com.velrelia.jspackage.entity;

import java.util.List;

/**
 * 约战历史 (order/getBattleHistory)
 */
public class BattleHistory {
	private List<StageItem> list;

	public List<StageItem> getList() {
		return list;
	}

	public static class StageItem {
		private String teamIcon;
		private String teamIcon1;
		private String raceDate;
		private int size;
		private String venueName;
		private String teamName;
		private String teamName1;
		private int type;

		public String getTeamIcon() {
			return teamIcon;
		}

		public String getTeamIcon1() {
			return teamIcon1;
		}

		public String getRaceDate() {
			return raceDate;
		}

		public int getSize() {
			return size;
		}

		public String getVenueName() {
			return venueName;
		}

		public String getTeamName() {
			return teamName;
		}

		public String getTeamName1() {
			return teamName1;
		}

		public int getType() {
			return type;
		}
	}
}
