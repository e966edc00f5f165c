package com.velrelia.jspackage.entity;

/**
 * 发票管理：可开发票的球场卡订单 (InvoiceListOrder.venueCardList)
 */
public class CardBean extends InvoOrderBase {
	private String cardId;
	private int sellPrice;
	private String date;
	private String venueName;
	private String cardName;
	private int value;

	public String getCardId() {
		return cardId;
	}

	public int getSellPrice() {
		return sellPrice;
	}

	public String getDate() {
		return date;
	}

	public String getVenueName() {
		return venueName;
	}

	public String getCardName() {
		return cardName;
	}

	public int getValue() {
		return value;
	}
}
