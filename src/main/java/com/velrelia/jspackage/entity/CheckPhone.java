package com.velrelia.jspackage.entity;

/**
 * 手机号检查 (user/checkPhone): status "0" 为可注册.
 */
public class CheckPhone {
	private String status;
	private String message;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
