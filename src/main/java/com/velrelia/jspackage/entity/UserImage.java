/*
 * Three public strings: Status, Message and the userPic value.
 */
package com.velrelia.jspackage.entity;

/**
 * 个人中心头像实体类
 */
public class UserImage {
	public String Status;
	public String Message;
	public String userPic;
}
