/*
 * Holds a status string and one nested profile record: name, sex, age, height, weight, city and
 * signature.
 */
package com.velrelia.jspackage.entity;

/**
 * 用户资料 (user_service_roles/getUserDetailInfo, updateUserDetail)
 */
public class UserDetail {
	private String status;
	private UserDetailItem data;

	public String getStatus() {
		return status;
	}

	public UserDetailItem getData() {
		return data;
	}

	/**
	 * The numbers are plain ints that stay 0 when never set, so an unset userSex cannot be told
	 * apart from 0, which means 女.
	 */
	public static class UserDetailItem {
		private String userName;
		private int userSex;//1 男, 0 女
		private int userAge;
		private int userHeight;
		private int userWeight;//千分之一公斤
		private String city;
		private String userSign;

		public String getUserName() {
			return userName;
		}

		public int getUserSex() {
			return userSex;
		}

		public int getUserAge() {
			return userAge;
		}

		public int getUserHeight() {
			return userHeight;
		}

		public int getUserWeight() {
			return userWeight;
		}

		public String getCity() {
			return city;
		}

		public String getUserSign() {
			return userSign;
		}
	}
}
