/*
 * A private status, a public notice and a public list of Recruit. Each Recruit is a plain record
 * of public String fields for venue, time, team, price, status, contact, location and pictures.
 * Joiners reuse MyRecruitList.Joiner, so both recruit lists share one joiner type.
 */
package com.velrelia.jspackage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 招募列表 (recruit/getRecruitList, recruit/getVenueRecruitList)
 */
public class RecruitOrders {
	private String status;
	public String notice;
	/**
	 * Public with no getter, so callers read the field directly. It is null until filled.
	 */
	public List<Recruit> list;

	public String getStatus() {
		return status;
	}

	public String getNotice() {
		return notice;
	}

	/**
	 * Serializable so a recruit can be passed in Intent extras.
	 */
	public static class Recruit implements Serializable {
		public String recruitId;
		public String userId;
		public String venueId;
		public String venueName;
		public String venueLocation;
		public String venuePicUrl;
		public String category;
		public String isHalf;
		public String venuePrice;
		public String date;
		public String startTime;
		public String endTime;
		public String teamName;
		public String teamColor;
		public String teamIcon;
		public String recruitNotice;
		public String recruitPrice;
		public String recruitStatus;
		public String recruitPhone;
		public String total;
		public String count;
		public String longitude;
		public String latitude;
		public String[] picArray;
		public String originalPic;
		public List<MyRecruitList.Joiner> joiner;
	}
}
