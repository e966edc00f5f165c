package com.velrelia.jspackage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 球场卡列表 (card/getUserVenueCard, card/getVenueCards)
 */
public class CardList {
	private String status;
	private String message;
	private List<Card> list;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public List<Card> getList() {
		return list;
	}

	/**
	 * Serializable so a card can be passed in Intent extras.
	 */
	public static class Card implements Serializable {
		private int cardId;
		private int type;
		private String cardName;
		private double value;
		private String validDate;
		private String date;
		private String des;
		private String cardNo;
		private String venueName;
		private int venueId;
		private String startDate;
		private int sellPrice;
		private boolean select;

		public int getCardId() {
			return cardId;
		}

		public int getType() {
			return type;
		}

		public String getCardName() {
			return cardName;
		}

		public double getValue() {
			return value;
		}

		public String getValidDate() {
			return validDate;
		}

		public String getDate() {
			return date;
		}

		public String getDes() {
			return des;
		}

		public String getCardNo() {
			return cardNo;
		}

		public String getVenueName() {
			return venueName;
		}

		public int getVenueId() {
			return venueId;
		}

		public String getStartDate() {
			return startDate;
		}

		public int getSellPrice() {
			return sellPrice;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}
	}
}
