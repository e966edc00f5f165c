/*
 * A status and message wrap one item holding the order info, an isNeedMemberReg flag kept as a
 * String, and the goods bought. Unlike MatchCost, every nested class here is static, so an
 * instance needs no enclosing object, and none of them is Serializable. All fields are read
 * through getters only.
 */
package com.velrelia.jspackage.entity;

import java.util.List;

/**
 * 赛事报名订单详情 (match/get_match_order)
 */
public class MatchOrderDetails {
	private String status;
	private String message;
	private MatchOrderDetailsItem data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public MatchOrderDetailsItem getData() {
		return data;
	}

	public static class MatchOrderDetailsItem {
		private OrderInfo orderInfo;
		private String isNeedMemberReg;
		private List<OrderGoods> orderGoods;

		public OrderInfo getOrderInfo() {
			return orderInfo;
		}

		public String getIsNeedMemberReg() {
			return isNeedMemberReg;
		}

		public List<OrderGoods> getOrderGoods() {
			return orderGoods;
		}

		public static class OrderInfo {
			private String orderId;
			private String activeName;
			private String activeInstitution;
			private String picName;
			private String contact;
			private String phone;
			private String teamName;
			private String teamCustomPic;
			private String teamIcon;
			/**
			 * A String, while each OrderGoods price is an int. Any sum or comparison across them
			 * needs a parse first.
			 */
			private String orderPrice;

			public String getOrderId() {
				return orderId;
			}

			public String getActiveName() {
				return activeName;
			}

			public String getActiveInstitution() {
				return activeInstitution;
			}

			public String getPicName() {
				return picName;
			}

			public String getContact() {
				return contact;
			}

			public String getPhone() {
				return phone;
			}

			public String getTeamName() {
				return teamName;
			}

			public String getTeamCustomPic() {
				return teamCustomPic;
			}

			public String getTeamIcon() {
				return teamIcon;
			}

			public String getOrderPrice() {
				return orderPrice;
			}
		}

		/**
		 * Read-only record of what was bought: name, type, int price and count. It has no goodsId
		 * or leastCount, unlike MatchCost's Goods.
		 */
		public static class OrderGoods {
			private String goodsName;
			private int goodsType;
			private int goodsPrice;
			private int count;

			public String getGoodsName() {
				return goodsName;
			}

			public int getGoodsType() {
				return goodsType;
			}

			public int getGoodsPrice() {
				return goodsPrice;
			}

			public int getCount() {
				return count;
			}
		}
	}
}
