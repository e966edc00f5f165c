/*
 * A String status and a list of report items, each with an id, title, picture string and URL.
 */
package com.velrelia.jspackage.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事报道 (match/get_match_report)
 */
public class Matchreport {
	private String status;
	/**
	 * Starts as an empty list rather than null, so getData returns a list even when nothing has
	 * replaced this field.
	 */
	private List<MatchreportItem> data = new ArrayList<MatchreportItem>();

	public String getStatus() {
		return status;
	}

	public List<MatchreportItem> getData() {
		return data;
	}

	public static class MatchreportItem {
		private String reportId;
		private String title;
		private String pictures;
		private String url;

		public String getReportId() {
			return reportId;
		}

		public String getTitle() {
			return title;
		}

		public String getPictures() {
			return pictures;
		}

		public String getUrl() {
			return url;
		}
	}
}
