/*
 * Holds a date string with two flags, isGreen and isSelect. Both flags are false until changed
 * through setGreen and setSelect.
 */
package com.velrelia.jspackage.entity;

public class DateGridItem {
	private String date;
	private boolean isGreen;// 有球场选择
	private boolean isSelect;// 是否被选择

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isGreen() {
		return isGreen;
	}

	public void setGreen(boolean isGreen) {
		this.isGreen = isGreen;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

}
