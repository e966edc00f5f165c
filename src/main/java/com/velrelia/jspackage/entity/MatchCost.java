/*
 * A status and message wrap one MatchCostItem holding the notice text (know), team contact
 * details, an insurance block with its URL pairs and coverage rows, and the goods that can be
 * bought. Every class below MatchCostItem is an inner (non-static) class, so each instance keeps a
 * reference to its enclosing object and can only be created through an existing outer instance.
 * Only Goods has setters. Its name, type, price, minimum count, count and select flag are the
 * mutable part, so a selection can be recorded on the goods list itself.
 */
package com.velrelia.jspackage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 赛事报名费用信息 (match/get_match_cost)
 */
public class MatchCost implements Serializable {
	private String status;
	private String message;
	private MatchCostItem data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public MatchCostItem getData() {
		return data;
	}

	/**
	 * Inner classes, as the callers build goods with mc.new MatchCostItem() and mct.new Goods();
	 * Serializable since a Goods carries its enclosing item.
	 */
	public class MatchCostItem implements Serializable {
		private String know;
		private TeamInfo teamInfo;
		private InsuranceInfo insuranceInfo;
		/**
		 * Returned as the live list, not a copy. A caller that changes count or select on an
		 * element changes this item's own goods.
		 */
		private List<Goods> goods;

		public String getKnow() {
			return know;
		}

		public TeamInfo getTeamInfo() {
			return teamInfo;
		}

		public InsuranceInfo getInsuranceInfo() {
			return insuranceInfo;
		}

		public List<Goods> getGoods() {
			return goods;
		}

		public class TeamInfo {
			private String contact;
			private String phone;
			private String teamName;
			private String teamCustomPic;
			private String teamIcon;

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
		}

		public class InsuranceInfo {
			private String insuranceDesc;
			private List<InsurancePresentUrl> insurancePresentUrl;
			private List<InsuranceCoverage> insuranceCoverage;

			public String getInsuranceDesc() {
				return insuranceDesc;
			}

			public List<InsurancePresentUrl> getInsurancePresentUrl() {
				return insurancePresentUrl;
			}

			public List<InsuranceCoverage> getInsuranceCoverage() {
				return insuranceCoverage;
			}

			public class InsurancePresentUrl {
				private String name;
				private String value;

				public String getName() {
					return name;
				}

				public String getValue() {
					return value;
				}
			}

			/**
			 * Same name and value pair as InsurancePresentUrl, plus a unit string that goes with
			 * the value.
			 */
			public class InsuranceCoverage {
				private String name;
				private String value;
				private String unit;

				public String getName() {
					return name;
				}

				public String getValue() {
					return value;
				}

				public String getUnit() {
					return unit;
				}
			}
		}

		/**
		 * Serializable because the selected goods travel with Game.GameItem in Intent extras.
		 */
		public class Goods implements Serializable {
			private String goodsId;
			private String goodsName;
			private int goodsType;//1 为保险
			private int goodsPrice;
			private int leastCount;//最少购买数量, 大于 0 时必选
			/**
			 * Chosen quantity. It starts at 0 and changes only through setCount. Nothing in this
			 * class checks it against leastCount.
			 */
			private int count;
			/**
			 * Whether these goods are chosen. It is kept on the Serializable object, so the choice
			 * travels with the goods.
			 */
			private boolean select;

			public String getGoodsId() {
				return goodsId;
			}

			public String getGoodsName() {
				return goodsName;
			}

			public void setGoodsName(String goodsName) {
				this.goodsName = goodsName;
			}

			public int getGoodsType() {
				return goodsType;
			}

			public void setGoodsType(int goodsType) {
				this.goodsType = goodsType;
			}

			public int getGoodsPrice() {
				return goodsPrice;
			}

			public void setGoodsPrice(int goodsPrice) {
				this.goodsPrice = goodsPrice;
			}

			public int getLeastCount() {
				return leastCount;
			}

			public void setLeastCount(int leastCount) {
				this.leastCount = leastCount;
			}

			public int getCount() {
				return count;
			}

			public void setCount(int count) {
				this.count = count;
			}

			public boolean isSelect() {
				return select;
			}

			public void setSelect(boolean select) {
				this.select = select;
			}
		}
	}
}
