/*
 * Carries a match card as public fields: status and message, team and tim names, person limits and
 * insurance counts kept as Strings, one Pfinfo record and a list of pList entries.
 */
package com.velrelia.jspackage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OnesMatchCardBean {
	public String status;
	public String message;
    /**
     * getInsuranceCount is a field despite its name, and it is separate from insuranceCount below.
     */
    public String getInsuranceCount;
    public String maxPerson;
    public String minPerson;
    public String teamName;
    public String timName;
    public String insuranceCount;
    public Pfinfo proofInfo;
    public List<pList> personList;
	/**
	 * Non-static inner class, so an instance needs an enclosing OnesMatchCardBean.
	 */
	public class pList implements Parcelable{
		public String userpic;
		public String phone;
		public Integer userId;

		public String dentityName;
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel arg0, int arg1) {
			
		}
		
	}
	public class Pfinfo implements Parcelable{
    public String userpic;
    public String userIdPic;
    public String phone;
    public String identityName;
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		
	}
	}
}
