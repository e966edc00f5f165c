/*
 * One team-flag choice, holding either a built-in drawable's resource id or the path of an
 * uploaded picture; the class keeps both fields and leaves it to callers to decide which one
 * applies.
 */
package com.velrelia.jspackage.entity;

/**
 * 队旗选择项: 内置队旗的图片资源 id, 或上传的自定义队旗地址.
 */
public class TeamFlagBean {
	private int resourceId;
	private String imagePath;

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
