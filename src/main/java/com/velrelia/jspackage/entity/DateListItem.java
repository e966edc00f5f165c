/*
 * One dated entry holding week-day and day strings and a separate realDate string, plus two flags,
 * iskeyue and isSelect. Both flags are false until set. The boolean getter for iskeyue is named
 * isIskeyue, following the is-prefix bean pattern applied to the field name as it stands.
 */
package com.velrelia.jspackage.entity;

public class DateListItem {
	/**
	 * 星期几
	 */
	private String date_week;

	/**
	 * 哪一天
	 */
	private String date_day;

	private String realDate;

	private boolean iskeyue;

	private boolean isSelect;

	public boolean isIskeyue() {
		return iskeyue;
	}

	public void setIskeyue(boolean iskeyue) {
		this.iskeyue = iskeyue;
	}

	public String getDate_week() {
		return date_week;
	}

	public void setDate_week(String date_week) {
		this.date_week = date_week;
	}

	public String getDate_day() {
		return date_day;
	}

	public void setDate_day(String date_day) {
		this.date_day = date_day;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getRealDate() {
		return realDate;
	}

	public void setRealDate(String realDate) {
		this.realDate = realDate;
	}

}
