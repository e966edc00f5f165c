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

	public static class GameBeanItem {
	}
}
