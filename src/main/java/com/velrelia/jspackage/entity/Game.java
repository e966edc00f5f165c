package com.velrelia.jspackage.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 赛事列表 (match/get_city_match_list, match/get_cooperation_match_list)
 */
public class Game {
	public String status;
	public List<GameItem> data = new ArrayList<GameItem>();

	/**
	 * Serializable so a match can be passed in Intent extras; goods is narrowed to the
	 * selected goods before sign-up pay.
	 */
	public static class GameItem implements Serializable {
		private int activeId;
		public String activeName;
		public String activeInstitution;
		public String picName;
		public String isCanSignUp;
		private List<MatchCost.MatchCostItem.Goods> goods;

		public int getActiveId() {
			return activeId;
		}

		public String getActiveName() {
			return activeName;
		}

		public String getActiveInstitution() {
			return activeInstitution;
		}

		public String getIsCanSignUp() {
			return isCanSignUp;
		}

		public List<MatchCost.MatchCostItem.Goods> getGoods() {
			return goods;
		}

		public void setGoods(List<MatchCost.MatchCostItem.Goods> goods) {
			this.goods = goods;
		}
	}

	public static class Good {
		private String goodsName;
		private String goodsPrice;
		private String isNeed;
		private boolean select;

		public String getGoodsName() {
			return goodsName;
		}

		public String getGoodsPrice() {
			return goodsPrice;
		}

		public String getIsNeed() {
			return isNeed;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}
	}
}
