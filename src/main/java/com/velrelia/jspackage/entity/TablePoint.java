/*
 * Row and column are fixed at construction, while status and cell text stay mutable. Equality and
 * hash use only row and column, so status, text and select never affect lookups in sets or maps.
 */
package com.velrelia.jspackage.entity;

/**
 * A cell of the venue booking table, addressed by row (time slot) and column (field). Two points
 * are equal when row and column are, so a freshly built point finds a listed one.
 */
public class TablePoint {
	private int raw;//行
	private int col;//列
	private boolean select;
	private String status;//场次状态
	private String textStr;//格子里的文字

	public TablePoint(int raw, int col, boolean select) {
		this.raw = raw;
		this.col = col;
		this.select = select;
	}

	public int getRaw() {
		return raw;
	}

	public int getCol() {
		return col;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTextStr() {
		return textStr;
	}

	public void setTextStr(String textStr) {
		this.textStr = textStr;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof TablePoint)) {
			return false;
		}
		TablePoint other = (TablePoint) o;
		return raw == other.raw && col == other.col;
	}

	@Override
	public int hashCode() {
		// Uses only raw and col to match equals. For example, row 2, column 3 gives 31*2+3 = 65.
		// Different cells can share a hash, such as (0, 65), and equals then tells them apart.
		return 31 * raw + col;
	}
}
