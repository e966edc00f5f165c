/*
 * Wraps one RulesItem holding the rules text. ruleList is never initialised, so getRuleList may
 * return null.
 */
package com.velrelia.jspackage.entity;

/**
 * 赛事规程 (match/get_match_content)
 */
public class Rules {
	private RulesItem ruleList;

	public RulesItem getRuleList() {
		return ruleList;
	}

	/**
	 * The competition's rules text (match content), shown as one row under the header.
	 */
	public static class RulesItem {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
