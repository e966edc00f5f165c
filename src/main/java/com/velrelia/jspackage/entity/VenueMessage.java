/*
 * Holds one day's booking grid for a venue: a status, the open and close times, the time step and
 * a list of fields. Each VenueField carries its name, category and a list of VenueEnter slots, and
 * each slot carries status codes, ids, a price and its start and end times. Only VenueEnter is
 * Parcelable; it writes two ints and then seven strings, and CREATOR reads them back in that
 * order.
 */
package com.velrelia.jspackage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 场地某天的场次表 (venue/v2/detail): status 1 为成功. Rows are the time slots from openTime to
 * closeTime in steps of timeScale, columns are the fields of fieldList, and each field lists its
 * bookable slots.
 */
public class VenueMessage {
	private int status;
	private String openTime;
	private String closeTime;
	/**
	 * Kept as a string like the open and close times, so it must be parsed before it can be used
	 * as a numeric step.
	 */
	private String timeScale;
	private List<VenueField> fieldList;

	public int getStatus() {
		return status;
	}

	public String getOpenTime() {
		return openTime;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public String getTimeScale() {
		return timeScale;
	}

	public List<VenueField> getFieldList() {
		return fieldList;
	}

	/**
	 * One field (a table column) and its slots.
	 */
	public static class VenueField {
		private String fieldName;
		private String category;//几人场
		private List<VenueEnter> enterList;

		public String getFieldName() {
			return fieldName;
		}

		public String getCategory() {
			return category;
		}

		public List<VenueEnter> getEnterList() {
			return enterList;
		}
	}

	/**
	 * One slot of a field. status 2 is a half pitch whose booker waits for an opponent.
	 * Parcelable so the tapped slot can be handed to the next screen.
	 */
	public static class VenueEnter implements Parcelable {
		private int status;
		private int showStatus;
		private String vpId;
		private String vtId;
		private String fId;
		private String orderId;
		private String price;
		private String startTime;
		private String endTime;

		public int getStatus() {
			return status;
		}

		public int getShowStatus() {
			return showStatus;
		}

		public String getVpId() {
			return vpId;
		}

		public String getVtId() {
			return vtId;
		}

		/**
		 * The getter is getfId, with a lower-case f, so callers must use that exact name.
		 */
		public String getfId() {
			return fId;
		}

		public String getOrderId() {
			return orderId;
		}

		public String getPrice() {
			return price;
		}

		public String getStartTime() {
			return startTime;
		}

		/**
		 * startTime and endTime are the only settable slot fields, so a caller can change a slot's
		 * times before handing the slot on.
		 */
		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * The write order is matched one-to-one by CREATOR below.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(status);
			dest.writeInt(showStatus);
			dest.writeString(vpId);
			dest.writeString(vtId);
			dest.writeString(fId);
			dest.writeString(orderId);
			dest.writeString(price);
			dest.writeString(startTime);
			dest.writeString(endTime);
		}

		public static final Parcelable.Creator<VenueEnter> CREATOR = new Creator<VenueEnter>() {

			@Override
			public VenueEnter createFromParcel(Parcel source) {
				// Assigns the private fields directly, since most of them have no setters.
				VenueEnter enter = new VenueEnter();
				enter.status = source.readInt();
				enter.showStatus = source.readInt();
				enter.vpId = source.readString();
				enter.vtId = source.readString();
				enter.fId = source.readString();
				enter.orderId = source.readString();
				enter.price = source.readString();
				enter.startTime = source.readString();
				enter.endTime = source.readString();
				return enter;
			}

			@Override
			public VenueEnter[] newArray(int size) {
				return new VenueEnter[size];
			}
		};
	}
}
