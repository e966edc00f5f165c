/*
 * Carries both an int status and a String Status. getStatus returns only the int, so the String
 * one is read as a public field.
 */
package com.velrelia.jspackage.entity;

/**
 * 通用的提交结果: status 1 为成功 (旧接口用 Status "1").
 */
public class SubInvoResult {
	public int status;
	public String Status;
	public String message;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
