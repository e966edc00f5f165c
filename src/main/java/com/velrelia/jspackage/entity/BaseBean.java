package com.velrelia.jspackage.entity;

public class BaseBean {
	private String status;
	private String message;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
