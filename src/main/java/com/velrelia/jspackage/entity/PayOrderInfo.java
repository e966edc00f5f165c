/*
 * Collects the fields of an order to be submitted for payment, all held as strings except the list
 * of SubmitGood items. It is a Parcelable, so it can move between Android components:
 * writeToParcel writes every field in a fixed sequence, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence. Several fields start with
 * defaults (apiVersion "1.6", paySource "2", isNeedRival "1", isGuess "0", an empty
 * battleDeclaration and an empty goods list), and callers may overwrite any of them through the
 * setters.
 */
package com.velrelia.jspackage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PayOrderInfo implements Parcelable {

	/**
	 * Defaults apply only to instances made with the no-argument constructor; the Parcel
	 * constructor replaces each one with the parceled value, which may be null.
	 */
	private String apiVersion = "1.6";
	
	private String userId;

	private String userTeamId;

	private String couponCode;

	private String lkb;

	private String isHalf;

	private String venueName;

	private String orderType;

	private String orderFee;

	private String startTime;

	private String startDay;

	private String vtId;

	private String fId;

	private String battleWroId;

	private String venueId;

	private String cardId;
	
	private String battleDeclaration="";
	
	private String payChannel;

	private String paySource = "2";

	private String deviceNo;
	
	private String isNeedRival="1";
	private String isGuess="0";

	/**
	 * Starts as an empty ArrayList, so getGoodslist on a new order returns a list that can be
	 * added to; setGoodslist may replace it with null.
	 */
	private List<SubmitGood> goodslist = new ArrayList<SubmitGood>();

	/**
	 * Used to build a new order; all starting state comes from the field initialisers above.
	 */
	public PayOrderInfo() {
		super();
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, with goodslist between
	 * battleDeclaration and payChannel. Adding, removing or moving a field must be done in both
	 * methods together, or every later value shifts into the wrong field.
	 */
	protected PayOrderInfo(Parcel in) {
		this.apiVersion = in.readString();
		this.userId = in.readString();
		this.userTeamId = in.readString();
		this.couponCode = in.readString();
		this.lkb = in.readString();
		this.isHalf = in.readString();
		this.venueName = in.readString();
		this.orderType = in.readString();
		this.orderFee = in.readString();
		this.startTime = in.readString();
		this.startDay = in.readString();
		this.vtId = in.readString();
		this.fId = in.readString();
		this.battleWroId = in.readString();
		this.venueId = in.readString();
		this.cardId = in.readString();
		this.battleDeclaration = in.readString();
		// createTypedArrayList rebuilds each element through SubmitGood.CREATOR; if the list was
		// written as null it returns null rather than an empty list.
		this.goodslist = in.createTypedArrayList(SubmitGood.CREATOR);
		this.payChannel = in.readString();
		this.paySource = in.readString();
		this.deviceNo = in.readString();
		this.isNeedRival = in.readString();
		this.isGuess = in.readString();
	}
	
	

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserTeamId() {
		return userTeamId;
	}

	public void setUserTeamId(String userTeamId) {
		this.userTeamId = userTeamId;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getLkb() {
		return lkb;
	}

	public void setLkb(String lkb) {
		this.lkb = lkb;
	}

	public String getIsHalf() {
		return isHalf;
	}

	public void setIsHalf(String isHalf) {
		this.isHalf = isHalf;
	}

	public String getVenueName() {
		return venueName;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOrderFee() {
		return orderFee;
	}

	public void setOrderFee(String orderFee) {
		this.orderFee = orderFee;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartDay() {
		return startDay;
	}

	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}

	public String getVtId() {
		return vtId;
	}

	public void setVtId(String vtId) {
		this.vtId = vtId;
	}

	public String getfId() {
		return fId;
	}

	public void setfId(String fId) {
		this.fId = fId;
	}

	public String getBattleWroId() {
		return battleWroId;
	}

	public void setBattleWroId(String battleWroId) {
		this.battleWroId = battleWroId;
	}

	public String getVenueId() {
		return venueId;
	}

	public void setVenueId(String venueId) {
		this.venueId = venueId;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getBattleDeclaration() {
		return battleDeclaration;
	}

	public void setBattleDeclaration(String battleDeclaration) {
		this.battleDeclaration = battleDeclaration;
	}

	/**
	 * Returns the field itself, not a copy, so changes made by the caller alter this order's
	 * goods.
	 */
	public List<SubmitGood> getGoodslist() {
		return goodslist;
	}

	public void setGoodslist(List<SubmitGood> goodslist) {
		this.goodslist = goodslist;
	}
	
	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public String getPaySource() {
		return paySource;
	}

	public void setPaySource(String paySource) {
		this.paySource = paySource;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}

	public String getIsNeedRival() {
		return isNeedRival;
	}

	public void setIsNeedRival(String isNeedRival) {
		this.isNeedRival = isNeedRival;
	}

	public String getIsGuess() {
		return isGuess;
	}

	public void setIsGuess(String isGuess) {
		this.isGuess = isGuess;
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The flags argument is ignored; the sequence below is the layout that the Parcel constructor
	 * reads back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.apiVersion);
		dest.writeString(this.userId);
		dest.writeString(this.userTeamId);
		dest.writeString(this.couponCode);
		dest.writeString(this.lkb);
		dest.writeString(this.isHalf);
		dest.writeString(this.venueName);
		dest.writeString(this.orderType);
		dest.writeString(this.orderFee);
		dest.writeString(this.startTime);
		dest.writeString(this.startDay);
		dest.writeString(this.vtId);
		dest.writeString(this.fId);
		dest.writeString(this.battleWroId);
		dest.writeString(this.venueId);
		dest.writeString(this.cardId);
		dest.writeString(this.battleDeclaration);
		// writeTypedList writes the size followed by each SubmitGood's own parcel data, or -1 when
		// the list is null.
		dest.writeTypedList(this.goodslist);
		dest.writeString(this.payChannel);
		dest.writeString(this.paySource);
		dest.writeString(this.deviceNo);
		dest.writeString(this.isNeedRival);
		dest.writeString(this.isGuess);
	}

	/**
	 * Android uses this static field to recreate instances: createFromParcel delegates to the
	 * Parcel constructor, and newArray returns an array of nulls of the requested size.
	 */
	public static final Creator<PayOrderInfo> CREATOR = new Creator<PayOrderInfo>() {
		@Override
		public PayOrderInfo createFromParcel(Parcel source) {
			return new PayOrderInfo(source);
		}

		@Override
		public PayOrderInfo[] newArray(int size) {
			return new PayOrderInfo[size];
		}
	};

	

}
