/*
 * A public String Status sits beside a list of GameDetails. Each entry holds the order id,
 * activity, venue, start and end dates, team, contact, registration date, String prices, the
 * payment channel with an int chnnelPrice, and the extra goods bought. GameDetails and GoodsInfo
 * are both Serializable, so a GameDetails can be written out with its goodsList.
 */
package com.velrelia.jspackage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 赛事报名订单 (match/get_match_order_list): Status "-1" 登录过期.
 */
public class OrderGame {
	public String Status;
	private List<GameDetails> list;

	public List<GameDetails> getList() {
		return list;
	}

	/**
	 * Serializable so an order can be passed in Intent extras.
	 */
	public static class GameDetails implements Serializable {
		private String orderId;
		private String activityName;
		private String venueName;
		private String startDate;
		private String endDate;
		private String teamName;
		private String name;
		private String phone;
		private String registrationDate;
		/**
		 * allPrice and lqbPrice are Strings, while chnnelPrice is an int. Add or compare them only
		 * after parsing.
		 */
		private String allPrice;
		private String lqbPrice;
		private String playChnnel;
		private int chnnelPrice;
		private List<GoodsInfo> goodsList;

		public String getOrderId() {
			return orderId;
		}

		public String getActivityName() {
			return activityName;
		}

		public String getVenueName() {
			return venueName;
		}

		public String getStartDate() {
			return startDate;
		}

		public String getEndDate() {
			return endDate;
		}

		public String getTeamName() {
			return teamName;
		}

		public String getName() {
			return name;
		}

		public String getPhone() {
			return phone;
		}

		public String getRegistrationDate() {
			return registrationDate;
		}

		public String getAllPrice() {
			return allPrice;
		}

		public String getLqbPrice() {
			return lqbPrice;
		}

		public String getPlayChnnel() {
			return playChnnel;
		}

		public int getChnnelPrice() {
			return chnnelPrice;
		}

		public List<GoodsInfo> getGoodsList() {
			return goodsList;
		}
	}

	/**
	 * Public fields with no accessors. The price is a String here, unlike the int goodsPrice of
	 * MatchOrderDetails.OrderGoods.
	 */
	public static class GoodsInfo implements Serializable {
		public String goodsName;
		public String goodsPrice;
	}
}
