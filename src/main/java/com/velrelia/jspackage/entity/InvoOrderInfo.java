/*
 * Carries an invoice-application payment request between Android components as a Parcelable: API
 * version, user id, payment source and channel, two amounts, city name and four id lists.
 * writeToParcel writes the seven strings and then the four string lists, and CREATOR reads them
 * back in exactly that order into a fresh instance. Adding, removing or reordering a field
 * therefore means changing both sequences together.
 */
package com.velrelia.jspackage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票申请   订单实体
 */
public class InvoOrderInfo implements Parcelable {
    /**
     * The defaults "1.5" and "2" hold only for an instance built here; createFromParcel overwrites
     * both with the written values.
     */
    public String apiVersion = "1.5";//接口版本
    public String userId;//用户ID
    public String paySource = "2";//支付来源
    public String payChannel;//支付方式
    /**
     * Both amounts are strings; nothing here parses or checks them.
     */
    public String lkb;//乐果币支付金额
    public String orderFee;//支付流水金额
    public String cityName;


    /**
     * The four id lists start null and are set only through the setters or createFromParcel.
     */
    public List<String> orderIdList;
    public List<String> cardIdList;
    public List<String> sportIdList;
    public List<String> activityIdList;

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

    public String getPaySource() {
        return paySource;
    }

    public void setPaySource(String paySource) {
        this.paySource = paySource;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getLkb() {
        return lkb;
    }

    public void setLkb(String lkb) {
        this.lkb = lkb;
    }

    public String getOrderFee() {
        return orderFee;
    }

    public void setOrderFee(String orderFee) {
        this.orderFee = orderFee;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<String> getOrderIdList() {
        return orderIdList;
    }

    public void setOrderIdList(List<String> orderIdList) {
        this.orderIdList = orderIdList;
    }

    public List<String> getCardIdList() {
        return cardIdList;
    }

    public void setCardIdList(List<String> cardIdList) {
        this.cardIdList = cardIdList;
    }

    public List<String> getSportIdList() {
        return sportIdList;
    }

    public void setSportIdList(List<String> sportIdList) {
        this.sportIdList = sportIdList;
    }

    public List<String> getActivityIdList() {
        return activityIdList;
    }

    public void setActivityIdList(List<String> activityIdList) {
        this.activityIdList = activityIdList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel; Parcel stores values by
        // position, so a mismatch shifts every later field.
        dest.writeString(apiVersion);
        dest.writeString(userId);
        dest.writeString(paySource);
        dest.writeString(payChannel);
        dest.writeString(lkb);
        dest.writeString(orderFee);
        dest.writeString(cityName);
        dest.writeStringList(orderIdList);
        dest.writeStringList(cardIdList);
        dest.writeStringList(sportIdList);
        dest.writeStringList(activityIdList);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<InvoOrderInfo> CREATOR = new Creator<InvoOrderInfo>() {
        @Override
        public InvoOrderInfo createFromParcel(Parcel source) {
            // Starts from the class defaults, which the following setters replace with the
            // parceled values.
            InvoOrderInfo orderinfo = new InvoOrderInfo();
            orderinfo.setApiVersion(source.readString());
            orderinfo.setUserId(source.readString());
            orderinfo.setPaySource(source.readString());
            orderinfo.setPayChannel(source.readString());
            orderinfo.setLkb(source.readString());
            orderinfo.setOrderFee(source.readString());
            orderinfo.setCityName(source.readString());
            // readStringList fills a list the caller supplies, so each list is allocated here
            // before its read.
            List<String> orderList = new ArrayList<String>();
            source.readStringList(orderList);
            orderinfo.setOrderIdList(orderList);
            List<String> carderList = new ArrayList<String>();
            source.readStringList(carderList);
            orderinfo.setCardIdList(carderList);
            List<String> sportList = new ArrayList<String>();
            source.readStringList(sportList);
            orderinfo.setSportIdList(sportList);
            List<String> activityList = new ArrayList<String>();
            source.readStringList(activityList);
            orderinfo.setActivityIdList(activityList);
            return orderinfo;
        }

        @Override
        public InvoOrderInfo[] newArray(int size) {
            // Returns an array of the given length holding only nulls, as the Creator contract
            // expects.
            return new InvoOrderInfo[size];
        }
    };
}
