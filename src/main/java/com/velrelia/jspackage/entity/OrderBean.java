/*
 * Order record extending InvoOrderBase, adding an order number, several prices held as doubles,
 * race date, venue name and pay channel, all behind plain accessors.
 */
package com.velrelia.jspackage.entity;

public class OrderBean extends InvoOrderBase{
	/**
	 * orderNo is reached through two accessor pairs: getOrderID/setOrderID here and
	 * getOrderNo/setOrderNo below both read and write this one field, so setting either changes
	 * what both getters return.
	 */
	private String orderNo;
	
	public String getOrderID() {
		return orderNo;
	}
	public void setOrderID(String orderID) {
		this.orderNo = orderID;
	}

	/**
	 * Prices are binary doubles, so arithmetic on them can drift. For example, 0.1 + 0.2 gives
	 * 0.30000000000000004, so round before display or comparison.
	 */
	private double allPrice;
	private double couponPrice;
	private String raceDate;	
	private String venueName;
	private double lqbPrice;
	private String payChannel;
	private double channelPrice;
	private double lpk;
	
	public double getAllPrice() {
		return allPrice;
	}
	public void setAllPrice(double allPrice) {
		this.allPrice = allPrice;
	}
	public double getCouponPrice() {
		return couponPrice;
	}
	public void setCouponPrice(double couponPrice) {
		this.couponPrice = couponPrice;
	}
	public String getRaceDate() {
		return raceDate;
	}
	public void setRaceDate(String raceDate) {
		this.raceDate = raceDate;
	}
	public String getVenueName() {
		return venueName;
	}
	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public double getLqbPrice() {
		return lqbPrice;
	}
	public void setLqbPrice(double lqbPrice) {
		this.lqbPrice = lqbPrice;
	}
	public String getPayChannel() {
		return payChannel;
	}
	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}
	public double getChannelPrice() {
		return channelPrice;
	}
	public void setChannelPrice(double channelPrice) {
		this.channelPrice = channelPrice;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public double getLpk() {
		return lpk;
	}
	public void setLpk(double lpk) {
		this.lpk = lpk;
	}
}
