package com.velrelia.jspackage.entity;

/**
 * 退订提交结果 (cancelOrder/commit_cancel): result 含 "success" 为成功.
 */
public class ChangeResult {
	private String result;
	private String msg;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}
}
