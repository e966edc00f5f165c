package com.velrelia.jspackage.entity;

import java.util.List;

/**
 * 三角赛比赛列表 (lorvorix_tim/get_mytim_match_list)
 */
public class GameBean {
	private String status;
	private List<GameBeanItem> data;

	public String getStatus() {
		return status;
	}

	public List<GameBeanItem> getData() {
		return data;
	}

	/**
	 * One match of the team: date, the two team names and their goals (empty before the match).
	 */
	public static class GameBeanItem {
		private String date;
		private String teamName1;
		private String teamName2;
		private String teamAGoal;
		private String teamBGoal;

		public String getDate() {
			return date;
		}

		public String getTeamName1() {
			return teamName1;
		}

		public String getTeamName2() {
			return teamName2;
		}

		public String getTeamAGoal() {
			return teamAGoal;
		}

		public String getTeamBGoal() {
			return teamBGoal;
		}
	}
}
