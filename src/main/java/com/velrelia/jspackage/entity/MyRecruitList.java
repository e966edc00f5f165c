/*
 * An int status and message wrap a list of MyRecruit records. Each record holds team, venue, date
 * and times, counts, prices, contact phone, coordinates and pictures, plus the Joiner entries of
 * the people who signed up.
 */
package com.velrelia.jspackage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我发起/参加的招募 (recruit/getOrganizerRecruitList): status 1 为成功.
 */
public class MyRecruitList {
	private int status;
	private String message;
	private List<MyRecruit> list;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public List<MyRecruit> getList() {
		return list;
	}

	/**
	 * Serializable so a recruit can be passed in Intent extras.
	 */
	public static class MyRecruit implements Serializable {
		private String recruitId;
		private int type;
		private int recruitStatus;
		private String recruitNotice;
		private String teamName;
		private String teamColor;
		private String teamCustomPic;
		private String teamIcon;
		private String venueName;
		private String venueLocation;
		private String venuePicUrl;
		private String category;
		/**
		 * A double, while recruitPrice and total are Strings and count is an int. Any arithmetic
		 * across them needs a parse or cast first.
		 */
		private double venuePrice;
		private String date;
		private String startTime;
		private String endTime;
		private int count;
		private String total;
		private String recruitPrice;
		private String recruitPhone;
		/**
		 * Coordinates are kept as Strings, so they must be parsed before use as numbers.
		 */
		private String longitude;
		private String latitude;
		/**
		 * getPicArray returns this array itself, so a caller that writes into it changes this
		 * recruit.
		 */
		private String[] picArray;
		private String thumbnailPic;
		private String originalPic;
		/**
		 * Null until filled. getJoiner returns the list itself, not a copy.
		 */
		private List<Joiner> joiner;

		public String getRecruitId() {
			return recruitId;
		}

		public int getType() {
			return type;
		}

		public int getRecruitStatus() {
			return recruitStatus;
		}

		public String getRecruitNotice() {
			return recruitNotice;
		}

		public String getTeamName() {
			return teamName;
		}

		public String getTeamColor() {
			return teamColor;
		}

		public String getTeamCustomPic() {
			return teamCustomPic;
		}

		public String getTeamIcon() {
			return teamIcon;
		}

		public String getVenueName() {
			return venueName;
		}

		public String getVenueLocation() {
			return venueLocation;
		}

		public String getVenuePicUrl() {
			return venuePicUrl;
		}

		public String getCategory() {
			return category;
		}

		public double getVenuePrice() {
			return venuePrice;
		}

		public String getDate() {
			return date;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public int getCount() {
			return count;
		}

		public String getTotal() {
			return total;
		}

		public String getRecruitPrice() {
			return recruitPrice;
		}

		public String getRecruitPhone() {
			return recruitPhone;
		}

		public String getLongitude() {
			return longitude;
		}

		public String getLatitude() {
			return latitude;
		}

		public String[] getPicArray() {
			return picArray;
		}

		public String getThumbnailPic() {
			return thumbnailPic;
		}

		public String getOriginalPic() {
			return originalPic;
		}

		public List<Joiner> getJoiner() {
			return joiner;
		}
	}

	/**
	 * Serializable because a MyRecruit holds a list of these and is itself Serializable. Writing a
	 * MyRecruit with a non-Serializable element would fail. RecruitOrders.Recruit reuses this
	 * class for its joiners too, and there count and recruitPrice are Strings.
	 */
	public static class Joiner implements Serializable {
		private String skirmisherId;
		private String name;
		private String icon;
		private String phone;
		private String count;
		private String recruitPrice;

		public String getSkirmisherId() {
			return skirmisherId;
		}

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}

		public String getPhone() {
			return phone;
		}

		public String getCount() {
			return count;
		}

		public String getRecruitPrice() {
			return recruitPrice;
		}
	}
}
