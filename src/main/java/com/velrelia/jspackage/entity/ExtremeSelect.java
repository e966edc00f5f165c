package com.velrelia.jspackage.entity;

/**
 * 踢球习惯里的一个可选项
 */
public class ExtremeSelect {
	private String content;
	private boolean select;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
