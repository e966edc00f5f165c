/*
 * A String status wraps DateItems, each with an id, date, time, venue and a list of MatchItems.
 * Each MatchItem is one game between two teams, with ids, names, icons, custom pictures, goals,
 * and isEnter and isSave flags. DateItem and MatchItem are inner (non-static) classes, so each
 * needs an enclosing instance to be created.
 */
package com.velrelia.jspackage.entity;

import java.util.List;

/**
 * 三角赛比赛记录 (lorvorix_tim/get_mytim_match_list)
 */
public class RecordMatch {
	private String status;
	private List<DateItem> datelist;

	public String getStatus() {
		return status;
	}

	public List<DateItem> getDatelist() {
		return datelist;
	}

	public class DateItem {
		private int ltmId;
		private String dateID;
		private String date;
		private String time;
		private String venueName;
		private List<MatchItem> matchlist;

		public int getLtmId() {
			return ltmId;
		}

		public String getDateID() {
			return dateID;
		}

		public String getDate() {
			return date;
		}

		public String getTime() {
			return time;
		}

		public String getVenueName() {
			return venueName;
		}

		public List<MatchItem> getMatchlist() {
			return matchlist;
		}

		public class MatchItem {
			/**
			 * Separate from the enclosing DateItem's ltmId. Nothing in this class links the two
			 * values.
			 */
			private int ltmId;
			private String groupID;
			private String groupName;
			private int teamAId;
			private int teamBId;
			/**
			 * teamAName sits beside teamName1 and teamName2. No code here ties it to either one.
			 */
			private String teamAName;
			private String teamName1;
			private String teamName2;
			private String teamIcon1;
			private String teamIcon2;
			private String teamCustomPic1;
			private String teamCustomPic2;
			private int isEnter;
			/**
			 * Goals are Strings while team ids are ints, so scores must be parsed before any
			 * comparison.
			 */
			private String teamAGoal;
			private String teamBGoal;
			private String isSave;

			public int getLtmId() {
				return ltmId;
			}

			public void setLtmId(int ltmId) {
				this.ltmId = ltmId;
			}

			/**
			 * Has a setter but no getter, so a groupID set here is never read back through this
			 * class.
			 */
			public void setGroupID(String groupID) {
				this.groupID = groupID;
			}

			public String getGroupName() {
				return groupName;
			}

			public void setGroupName(String groupName) {
				this.groupName = groupName;
			}

			public int getTeamAId() {
				return teamAId;
			}

			public int getTeamBId() {
				return teamBId;
			}

			public String getTeamAName() {
				return teamAName;
			}

			public String getTeamName1() {
				return teamName1;
			}

			public String getTeamName2() {
				return teamName2;
			}

			public String getTeamIcon1() {
				return teamIcon1;
			}

			public String getTeamIcon2() {
				return teamIcon2;
			}

			public String getTeamCustomPic1() {
				return teamCustomPic1;
			}

			public String getTeamCustomPic2() {
				return teamCustomPic2;
			}

			public int getIsEnter() {
				return isEnter;
			}

			public String getTeamAGoal() {
				return teamAGoal;
			}

			public String getTeamBGoal() {
				return teamBGoal;
			}

			public String getIsSave() {
				return isSave;
			}
		}
	}
}
