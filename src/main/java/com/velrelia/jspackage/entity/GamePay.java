package com.velrelia.jspackage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 赛事报名支付信息 (match/pay_money), handed from the sign-up form to the pay screens.
 */
public class GamePay implements Serializable {
	private String userid;
	private String token;
	private String activityId;
	private String teamName;
	private String name;
	private String phone;
	private String teamCustomPic;
	private String teamIcon;
	private List<MatchPayGoods> goodsList;
	private double totalPrice;
	private String orderFee;
	private String payChanel;
	private String lkbNum;
	private String paySource = "2";//支付来源: 2 Android
	private String apiVersion = "1.6";

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTeamCustomPic() {
		return teamCustomPic;
	}

	public void setTeamCustomPic(String teamCustomPic) {
		this.teamCustomPic = teamCustomPic;
	}

	public String getTeamIcon() {
		return teamIcon;
	}

	public void setTeamIcon(String teamIcon) {
		this.teamIcon = teamIcon;
	}

	public List<MatchPayGoods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<MatchPayGoods> goodsList) {
		this.goodsList = goodsList;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getOrderFee() {
		return orderFee;
	}

	public void setOrderFee(String orderFee) {
		this.orderFee = orderFee;
	}

	public String getPayChanel() {
		return payChanel;
	}

	public void setPayChanel(String payChanel) {
		this.payChanel = payChanel;
	}

	public String getLkbNum() {
		return lkbNum;
	}

	public void setLkbNum(String lkbNum) {
		this.lkbNum = lkbNum;
	}

	public String getPaySource() {
		return paySource;
	}

	public String getApiVersion() {
		return apiVersion;
	}
}
