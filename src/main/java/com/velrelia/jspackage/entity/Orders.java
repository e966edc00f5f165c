/*
 * Wraps one OrdersItem with a status and a message. status and message are public yet also have
 * accessors, while data is private and reached only through getData/setData. OrdersItem is a
 * static nested Parcelable made of plain fields with a getter and setter each.
 */
package com.velrelia.jspackage.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Orders {
	public String status;
	public String message;
	/**
	 * data stays null until setData is called, so callers of getData must allow for null.
	 */
	private OrdersItem data;
	
	public OrdersItem getData() {
		return data;
	}
	public void setData(OrdersItem data) {
		this.data = data;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * Static nested class, so it can be created without an Orders instance.
	 */
	public static class OrdersItem implements Parcelable{
		public String orderId;
		public String picName;
		public String activeName;
		public String cityName;
		/**
		 * activeId and costId are boxed Integer and start as null. Unboxing either into an int
		 * before it is set throws NullPointerException.
		 */
		public Integer activeId;
		public String teamIcon;
		public Integer costId;
		public String teamName;
		public String teamCustomPic;
		public String activeInstitution;

		public String getTeamName() {
			return teamName;
		}

		public void setTeamName(String teamName) {
			this.teamName = teamName;
		}

		public String getTeamCustomPic() {
			return teamCustomPic;
		}

		public void setTeamCustomPic(String teamCustomPic) {
			this.teamCustomPic = teamCustomPic;
		}

		public String getActiveInstitution() {
			return activeInstitution;
		}

		public void setActiveInstitution(String activeInstitution) {
			this.activeInstitution = activeInstitution;
		}

		public Integer getActiveId() {
			return activeId;
		}

		public void setActiveId(Integer activeId) {
			this.activeId = activeId;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getActiveName() {
			return activeName;
		}

		public void setActiveName(String activeName) {
			this.activeName = activeName;
		}

		public String getPicName() {
			return picName;
		}

		public void setPicName(String picName) {
			this.picName = picName;
		}

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getTeamIcon() {
			return teamIcon;
		}

		public void setTeamIcon(String teamIcon) {
			this.teamIcon = teamIcon;
		}

		public Integer getCostId() {
			return costId;
		}

		public void setCostId(Integer costId) {
			this.costId = costId;
		}
		
		
		/**
		 * Returning 0 declares that the parcel carries no file descriptors.
		 */
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel arg0, int arg1) {
			
		}
		
	}
}
