/*
 * One goods line as a Parcelable. Id, count and type are set once in the constructor and written
 * to a Parcel as string, int, string.
 */
package com.velrelia.jspackage.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下单时提交的一件商品: 商品 id, 数量和种类. Sent in PayOrderInfo.goodslist.
 */
public class SubmitGood implements Parcelable {
	private String gId;//物品id
	private int count;//数量
	private String goodsType;//物品种类

	public SubmitGood(String gId, int count, String goodsType) {
		this.gId = gId;
		this.count = count;
		this.goodsType = goodsType;
	}

	@Override
	public int describeContents() {
		// Returns 0 because only strings and an int are written, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order (string, int, string) must stay in step with createFromParcel. Swapping the
		// two strings would still read without error, but gId and goodsType would get each other's
		// values.
		dest.writeString(gId);
		dest.writeInt(count);
		dest.writeString(goodsType);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<SubmitGood> CREATOR = new Creator<SubmitGood>() {

		@Override
		public SubmitGood createFromParcel(Parcel source) {
			return new SubmitGood(source.readString(), source.readInt(), source.readString());
		}

		@Override
		public SubmitGood[] newArray(int size) {
			return new SubmitGood[size];
		}
	};
}
