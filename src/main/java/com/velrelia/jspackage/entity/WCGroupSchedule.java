/*
 * Holds a group-stage schedule as a list of groups, each with dated rounds that list their
 * matches. GroupItem and DateGroupItem are inner classes, not static nested ones, so every
 * instance belongs to an enclosing instance. getList and getCalendarDate return the same list
 * object, so a change through either one shows in both.
 */
package com.velrelia.jspackage.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组赛赛程 (match/get_match_calendar)
 */
public class WCGroupSchedule {
	private List<GroupItem> groupList;

	public List<GroupItem> getGroupList() {
		return groupList;
	}

	public class GroupItem {
		private String groupName;
		private List<DateGroupItem> calendarList;

		public String getGroupName() {
			return groupName;
		}

		public List<DateGroupItem> getCalendarList() {
			return calendarList;
		}

		public class DateGroupItem {
			private String date;
			private String roundName;
			/**
			 * Starts as an empty list rather than null, so getList() can be added to without a
			 * null check.
			 */
			private List<WCGroupMatch> list = new ArrayList<WCGroupMatch>();

			public String getDate() {
				return date;
			}

			public String getRoundName() {
				return roundName;
			}

			public void setRoundName(String roundName) {
				this.roundName = roundName;
			}

			public List<WCGroupMatch> getList() {
				return list;
			}

			/**
			 * The matches of the group as shown in the schedule list: the same list as getList(), which the
			 * fragment fills with every day's matches of the group.
			 */
			public List<WCGroupMatch> getCalendarDate() {
				return list;
			}
		}
	}
}
