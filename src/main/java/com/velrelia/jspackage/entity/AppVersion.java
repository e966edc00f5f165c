package com.velrelia.jspackage.entity;

/**
 * Both fields are strings. Compare them as text, not as numbers or booleans.
 */
public class AppVersion {
	/*
	 * 0:强制更新1:无关紧要更新
	 */
	public String state;
	/*
	 * true 之前版本要更新 false 当前版本是最新版本
	 */
	public String mustUpdate;
}
