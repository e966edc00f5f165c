/*
 * Public Status and Message strings, with a getter only for Message.
 */
package com.velrelia.jspackage.entity;

/**
 * 绑定手机号结果 (user/updateUserPhone): Status "1" 为成功.
 */
public class UpdateUserPhone {
	public String Status;
	public String Message;

	public String getMessage() {
		return Message;
	}
}
