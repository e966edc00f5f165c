/*
 * Holds an order's goods, payment timing strings, order id and Status, and passes them between
 * Android components as a Parcelable. writeToParcel and createFromParcel must keep the same field
 * order: payTime, payDuration, sysTime, goodslist, orderId, Status.
 */
package com.velrelia.jspackage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SpecialOrder implements Parcelable{
	public List<OrderList.GoodsInfo> goodslist;
	public  String payDuration;
	public  String payTime;
	//系统时间
	public  String sysTime;
	public  String orderId;
	public String Status;
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(payTime);
		dest.writeString(payDuration);
		dest.writeString(sysTime);
		dest.writeList(goodslist);
		dest.writeString(orderId);
		dest.writeString(Status);
	}

	public static final Creator<SpecialOrder> CREATOR = new Creator<SpecialOrder>() {
		@Override
		public SpecialOrder createFromParcel(Parcel source) {
			SpecialOrder so=new SpecialOrder();
			so.payTime=source.readString();
			so.payDuration=source.readString();
			so.sysTime=source.readString();
			// readArrayList uses GoodsInfo's class loader to rebuild each element that writeList
			// stored, and it returns null if the list was written as null.
			so.goodslist=source.readArrayList(OrderList.GoodsInfo.class.getClassLoader());
			so.orderId=source.readString();
			so.Status=source.readString();
			return so;
		}

		@Override
		public SpecialOrder[] newArray(int size) {
			return null;
		}
	}

			;
}
