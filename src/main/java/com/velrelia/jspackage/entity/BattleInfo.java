package com.velrelia.jspackage.entity;

/**
 * 约战球队信息 (order/getBattleInfo)
 */
public class BattleInfo {
	private String battleUserId;
	private String teamName;
	private String teamColor;
	private String teamBadge;
	private String phone;
	private String battleDeclaration;
	private String refereeId;
	private String refereePrice;
	private String refereeName;

	public String getBattleUserId() {
		return battleUserId;
	}

	public String getTeamName() {
		return teamName;
	}

	public String getTeamColor() {
		return teamColor;
	}

	public String getTeamBadge() {
		return teamBadge;
	}

	public String getPhone() {
		return phone;
	}

	public String getBattleDeclaration() {
		return battleDeclaration;
	}

	public String getRefereeId() {
		return refereeId;
	}

	public String getRefereePrice() {
		return refereePrice;
	}

	public String getRefereeName() {
		return refereeName;
	}
}
