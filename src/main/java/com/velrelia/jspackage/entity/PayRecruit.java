/*
 * Carries the payment request for a recruitment, made of user, head count, coupon, lkb amount, pay
 * channel and source, in public fields that also have getters and setters. Instances move between
 * Android components as a Parcelable: writeToParcel stores the fields in a fixed order and CREATOR
 * reads them back in the same order through the setters. apiVersion defaults to "1.6" and
 * paySource to "2", but after a parcel round trip both hold whatever was written.
 */
package com.velrelia.jspackage.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发起招募   确认支付单
 */
public class PayRecruit implements Parcelable {

	//API版本号
	public String apiVersion="1.6";
	//招募号ID
	public String recruitId;
	
	//用户ID
	public String userId;
	
	//昵称
	public String nickName;
	
	//人数
	public int num;
	
	//优惠券代码
	public String couponCode;
	
	//乐球币
	public String lkb;
	
	// 支付渠道
	public String payChannel;
	
	//设备类型：1 IOS，2安卓
	public String paySource="2";

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getRecruitId() {
		return recruitId;
	}

	public void setRecruitId(String recruitId) {
		this.recruitId = recruitId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is not the declaration order: recruitId comes first, num is sixth as an
		// int, and apiVersion is last. createFromParcel must read in exactly this sequence, or
		// values land in the wrong fields.
		dest.writeString(recruitId);
		dest.writeString(userId);
		dest.writeString(nickName);
		dest.writeString(couponCode);
		dest.writeString(lkb);
		dest.writeInt(num);
		dest.writeString(payChannel);
		dest.writeString(paySource);
		dest.writeString(apiVersion);
	}
	
	public static final Creator<PayRecruit> CREATOR = new Creator<PayRecruit>() {
        public PayRecruit createFromParcel(Parcel source) {
        	// Starts from a fresh instance, so the default apiVersion and paySource are
        	// overwritten by the parceled values, including nulls written for unset strings.
        	PayRecruit p=new PayRecruit();
            p.setRecruitId(source.readString());
            p.setUserId(source.readString());
            p.setNickName(source.readString());
            p.setCouponCode(source.readString());
            p.setLkb(source.readString());
            p.setNum(source.readInt());
            p.setPayChannel(source.readString());
            p.setPaySource(source.readString());
            p.setApiVersion(source.readString());
            return p;
        }
        public PayRecruit[] newArray(int size) {
        	return null;
        }
    };

}
