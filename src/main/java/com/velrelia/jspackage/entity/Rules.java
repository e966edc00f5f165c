package com.velrelia.jspackage.entity;

/**
 * 赛事规程 (match/get_match_content)
 */
public class Rules {
	private RulesItem ruleList;

	public RulesItem getRuleList() {
		return ruleList;
	}

	public static class RulesItem {
	}
}
