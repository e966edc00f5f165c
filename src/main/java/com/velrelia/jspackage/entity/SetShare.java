/*
 * Share content held as four read-only Strings: title, description, link and image URL.
 */
package com.velrelia.jspackage.entity;

/**
 * 网页设置的分享内容 (JS setShare)
 */
public class SetShare {
	private String title;
	private String des;
	private String link;
	private String imgUrl;

	public String getTitle() {
		return title;
	}

	public String getDes() {
		return des;
	}

	public String getLink() {
		return link;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
