package com.velrelia.jspackage.entity;

/**
 * 启动宣传图 (advertising/getAppStartPic)
 */
public class AppStartPic {
	private String picUrl;
	private int showNum;
	private String redEnvelope;
	private String content;
	private String redirectUrl;
	private String picName;

	public String getPicUrl() {
		return picUrl;
	}

	public int getShowNum() {
		return showNum;
	}

	public String getRedEnvelope() {
		return redEnvelope;
	}

	public String getContent() {
		return content;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public String getPicName() {
		return picName;
	}
}
