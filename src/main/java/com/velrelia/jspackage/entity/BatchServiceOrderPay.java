/*
 * Carries the parameters of a batch service order payment as a mutable bean. Every field is
 * private and reached through a getter and setter pair. Nothing here validates or derives a value,
 * so callers must fill each field before the object is read out or sent. Being Serializable, it
 * can be put in an Intent or Bundle. Dates, times, counts and prices are all kept as strings, so
 * any numeric formatting falls to the caller. Only venueId, paySource and payChannel are ints, and
 * lkb a double.
 */
package com.velrelia.jspackage.entity;

import java.io.Serializable;

public class BatchServiceOrderPay implements Serializable {

	private String apiVersion; // String  是 APP具体版本号
	/**
	 * Primitive, so it reads 0.0 until setLkb is called.
	 */
	private double lkb; // N double  是  使用乐开币金额
	/**
	 * Every new instance starts at 2; setPaySource can still overwrite it.
	 */
	private int paySource=2; // N int  是  默认为： 2，不能更改该值
	private int payChannel; // Int  是  0：不使用乐开币  1： 使用乐开币
	private String returnUrl;//String  是  返回地址
	private String otherReq;//String  是  备注信息
	private String dateCount;//  	String 	是 	包期天数
	private String startDate;//  	String 	是 	开始日期
	private String startTime;//  	String 	是 	开始时间
	private String endDate;// 		String 	是 	结束日期
	private String endTime;//  	String 	是 	结束时间
	private String rolesType;//     	String 	是 	球员角色
	private String serviceCity;// 	String 	是 	开展服务城市
	private String userName; //  	String 	是 	用户角色
	private String userId;// 		String 	是 	用户authCode
	private String hour;// 	String 	甲方包期服务，服务时长(小时)工人包期服务， 服务天数
	private String singleServicePrice;// 	Int 	是 	服务有效期内 订单类型的总价
	private String cost;// 	Double 	是 	单支球队
	/**
	 * An int, unlike the string userId, and 0 until setVenueId is called.
	 */
	private int venueId;
	


	public int getVenueId() {
		return venueId;
	}

	public void setVenueId(int venueId) {
		this.venueId = venueId;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public double getLkb() {
		return lkb;
	}

	public void setLkb(double lkb) {
		this.lkb = lkb;
	}

	public int getPaySource() {
		return paySource;
	}

	public void setPaySource(int paySource) {
		this.paySource = paySource;
	}

	public int getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(int payChannel) {
		this.payChannel = payChannel;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getOtherReq() {
		return otherReq;
	}

	public void setOtherReq(String otherReq) {
		this.otherReq = otherReq;
	}

	public String getDateCount() {
		return dateCount;
	}

	public void setDateCount(String dateCount) {
		this.dateCount = dateCount;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRolesType() {
		return rolesType;
	}

	public void setRolesType(String rolesType) {
		this.rolesType = rolesType;
	}

	public String getServiceCity() {
		return serviceCity;
	}

	public void setServiceCity(String serviceCity) {
		this.serviceCity = serviceCity;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getSingleServicePrice() {
		return singleServicePrice;
	}

	public void setSingleServicePrice(String singleServicePrice) {
		this.singleServicePrice = singleServicePrice;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}
	

}
