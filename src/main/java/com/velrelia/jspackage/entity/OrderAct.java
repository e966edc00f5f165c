/*
 * A public String Status sits beside a private list of OrderActDetails. Each entry holds the
 * activity name, a String price, int allPrice and lqbPrice, the payment channel, the registrant's
 * name, age, sex, phone and email, and the registration date and count.
 */
package com.velrelia.jspackage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 运动活动订单 (sport/get_order_list): Status "-1" 登录过期.
 */
public class OrderAct {
	/**
	 * Public and capitalised, with no getter, so callers read the field itself.
	 */
	public String Status;
	private List<OrderActDetails> list;

	public List<OrderActDetails> getList() {
		return list;
	}

	/**
	 * Serializable so an order can be passed in Intent extras.
	 */
	public static class OrderActDetails implements Serializable {
		private String activityName;
		private String price;
		private int allPrice;
		private int lqbPrice;
		private String playChnnel;
		private String name;
		private String age;
		private String sex;
		private String phone;
		private String email;
		private String registrationDate;
		private String registrationCount;

		public String getActivityName() {
			return activityName;
		}

		public String getPrice() {
			return price;
		}

		public int getAllPrice() {
			return allPrice;
		}

		public int getLqbPrice() {
			return lqbPrice;
		}

		public String getPlayChnnel() {
			return playChnnel;
		}

		/**
		 * The only setter in this class, so the payment channel is the one field a caller can
		 * overwrite after the data is filled.
		 */
		public void setPlayChnnel(String playChnnel) {
			this.playChnnel = playChnnel;
		}

		public String getName() {
			return name;
		}

		public String getAge() {
			return age;
		}

		public String getSex() {
			return sex;
		}

		public String getPhone() {
			return phone;
		}

		public String getEmail() {
			return email;
		}

		public String getRegistrationDate() {
			return registrationDate;
		}

		public String getRegistrationCount() {
			return registrationCount;
		}
	}
}
