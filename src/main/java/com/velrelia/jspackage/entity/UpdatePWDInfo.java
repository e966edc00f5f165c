/*
 * Holds only the message string returned after a password change.
 */
package com.velrelia.jspackage.entity;

/**
 * 修改密码结果 (user/updatePassword)
 */
public class UpdatePWDInfo {
	private String message;

	public String getMessage() {
		return message;
	}
}
