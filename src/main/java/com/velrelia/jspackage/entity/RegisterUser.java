/*
 * A String status and message read only through getters. There are no setters.
 */
package com.velrelia.jspackage.entity;

/**
 * 注册结果 (user/registerUser)
 */
public class RegisterUser {
	private String status;
	private String message;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
