/*
 * Carries one team of the user: its id, owner id, name, colour, icon, custom picture and default
 * flag, plus the reply status. Every field has a getter, but only the editable ones (id, name,
 * colour, icon) have setters. It flattens to a Parcel as ints and strings in a fixed sequence, and
 * CREATOR rebuilds an instance by reading that same sequence back.
 */
package com.velrelia.jspackage.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 球队 (userTeam/getAllTeamInfo 列表项, userTeam/getDefaultTeamInfo): status 1 为成功.
 * Parcelable so the chosen team can be handed back between screens.
 */
public class TeamEntity implements Parcelable {
	private int status;
	private String userTeamId;
	private int userId;
	private String teamName;
	private String teamColor;
	private String teamIcon;
	private String teamCustomPic;
	private int isDefault;//1 默认球队

	public int getStatus() {
		return status;
	}

	public String getUserTeamId() {
		return userTeamId;
	}

	public void setUserTeamId(String userTeamId) {
		this.userTeamId = userTeamId;
	}

	public int getUserId() {
		return userId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getTeamColor() {
		return teamColor;
	}

	public void setTeamColor(String teamColor) {
		this.teamColor = teamColor;
	}

	public String getTeamIcon() {
		return teamIcon;
	}

	public void setTeamIcon(String teamIcon) {
		this.teamIcon = teamIcon;
	}

	public String getTeamCustomPic() {
		return teamCustomPic;
	}

	public int getIsDefault() {
		return isDefault;
	}

	@Override
	public int describeContents() {
		// Returns 0 because only plain ints and strings are written, with no file descriptors.
		return 0;
	}

	/**
	 * The write order is matched one-to-one by CREATOR below.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(status);
		dest.writeString(userTeamId);
		dest.writeInt(userId);
		dest.writeString(teamName);
		dest.writeString(teamColor);
		dest.writeString(teamIcon);
		dest.writeString(teamCustomPic);
		dest.writeInt(isDefault);
	}

	public static final Parcelable.Creator<TeamEntity> CREATOR = new Creator<TeamEntity>() {

		@Override
		public TeamEntity createFromParcel(Parcel source) {
			// The Creator is nested in the class, so it can fill status, userId, teamCustomPic and
			// isDefault directly even though they have no setters.
			TeamEntity team = new TeamEntity();
			team.status = source.readInt();
			team.userTeamId = source.readString();
			team.userId = source.readInt();
			team.teamName = source.readString();
			team.teamColor = source.readString();
			team.teamIcon = source.readString();
			team.teamCustomPic = source.readString();
			team.isDefault = source.readInt();
			return team;
		}

		@Override
		public TeamEntity[] newArray(int size) {
			return new TeamEntity[size];
		}
	};
}
