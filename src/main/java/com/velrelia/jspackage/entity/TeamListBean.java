/*
 * Holds the teams signed up for a match, each as an order id and a team name, exposed through
 * getters only.
 */
package com.velrelia.jspackage.entity;

import java.util.List;

/**
 * 赛事已报名球队 (match/get_team_list)
 */
public class TeamListBean {
	private List<Teams> data;

	public List<Teams> getData() {
		return data;
	}

	public static class Teams {
		private String orderId;
		private String teamName;

		public String getOrderId() {
			return orderId;
		}

		public String getTeamName() {
			return teamName;
		}
	}
}
