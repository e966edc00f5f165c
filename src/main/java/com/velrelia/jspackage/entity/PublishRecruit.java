/*
 * A read-only String status and message. There are no setters, so nothing in this class changes
 * them.
 */
package com.velrelia.jspackage.entity;

/**
 * 发布/修改招募, 发起AA (recruit/publishRecruit, recruit/updateRecruitInfo, recruitTeamMember/addTeamAA)
 */
public class PublishRecruit {
	private String status;
	private String message;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
