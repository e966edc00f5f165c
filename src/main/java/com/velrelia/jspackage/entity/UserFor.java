/*
 * Holds only the message string returned by the password-recovery call.
 */
package com.velrelia.jspackage.entity;

/**
 * 找回密码结果 (user/forgetPassword)
 */
public class UserFor {
	private String message;

	public String getMessage() {
		return message;
	}
}
