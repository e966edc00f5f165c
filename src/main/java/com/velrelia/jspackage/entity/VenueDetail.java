package com.velrelia.jspackage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VenueDetail {
	public String status;
	/**
	 * The four lists have no initial value and stay null until assigned.
	 */
	public List<VenueDetalisEntity> threeList;//3人场次列表
	public List<VenueDetalisEntity> fiveList;//5人场
	public List<VenueDetalisEntity> sevenList;//7人场
	public List<VenueDetalisEntity> elevenList;//11人场
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @return the threeList
	 */
	public List<VenueDetalisEntity> getThreeList() {
		return threeList;
	}
	/**
	 * @param threeList the threeList to set
	 */
	public void setThreeList(List<VenueDetalisEntity> threeList) {
		this.threeList = threeList;
	}
	/**
	 * @return the fiveList
	 */
	public List<VenueDetalisEntity> getFiveList() {
		return fiveList;
	}
	/**
	 * @param fiveList the fiveList to set
	 */
	public void setFiveList(List<VenueDetalisEntity> fiveList) {
		this.fiveList = fiveList;
	}
	/**
	 * @return the sevenList
	 */
	public List<VenueDetalisEntity> getSevenList() {
		return sevenList;
	}
	/**
	 * @param sevenList the sevenList to set
	 */
	public void setSevenList(List<VenueDetalisEntity> sevenList) {
		this.sevenList = sevenList;
	}
	/**
	 * @return the elevenList
	 */
	public List<VenueDetalisEntity> getElevenList() {
		return elevenList;
	}
	/**
	 * @param elevenList the elevenList to set
	 */
	public void setElevenList(List<VenueDetalisEntity> elevenList) {
		this.elevenList = elevenList;
	}
	/**
	 * Non-static inner class, so every instance is tied to an enclosing VenueDetail.
	 */
	public class VenueDetalisEntity{
		public String levelName;
		public List<VenueCondition> list;
	}
	/**
	 * Also a non-static inner class: building a VenueCondition needs an enclosing VenueDetail. The
	 * creator uses the enclosing instance of the object it belongs to.
	 */
	public class VenueCondition implements Parcelable{
		public String startTime;//场次开始时间
		public String endTime;//场次结束时间
		public String isHalf;//是否包场
		public String venuePrice;//场地价格
		public String isSale;//场次是否可约
		public String typeID;//用来区别人数   如果原价(对战_原价 包场_原价) 整场   半场（对战_包半 包场_全天）

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			// Six strings in a fixed order; createFromParcel reads them back in the same sequence.
			out.writeString(startTime);
			out.writeString(endTime);
			out.writeString(isHalf);
			out.writeString(venuePrice);
			out.writeString(isSale);
			out.writeString(typeID);
		}


		/**
		 * An instance field, so this creator exists only on an existing VenueCondition.
		 */
		public final Creator<VenueCondition> CREATOR = new Creator<VenueCondition>() {

			@Override
			public VenueCondition[] newArray(int size) {
				return new VenueCondition[size];
			}

			@Override
			public VenueCondition createFromParcel(Parcel source) {
				VenueCondition vc=new VenueCondition();
				vc.startTime=source.readString();
				vc.endTime=source.readString();
				vc.isHalf=source.readString();
				vc.venuePrice=source.readString();
				vc.isSale=source.readString();
				vc.typeID=source.readString();
				return vc;
			}
		};
	}
}
