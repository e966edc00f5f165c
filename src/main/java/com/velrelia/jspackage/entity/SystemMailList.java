/*
 * Pairs an overall Status string with a list of Mail entries, each carrying its id, date, text and
 * integer status.
 */
package com.velrelia.jspackage.entity;

import java.util.List;

/**
 * 系统消息列表
 * 
 * 
 */
public class SystemMailList {

	public String Status;

	public List<Mail> mailList;

	public static class Mail {

		public String noticeId;

		public String createDate;

		public String message;

		public int status;
	}
}
