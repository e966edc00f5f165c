/*
 * Wraps the user's team list, which stays null until it is set from outside.
 */
package com.velrelia.jspackage.entity;

import java.util.List;

/**
 * 我的球队列表 (userTeam/getAllTeamInfo)
 */
public class TeamList {
	private List<TeamEntity> list;

	public List<TeamEntity> getList() {
		return list;
	}
}
