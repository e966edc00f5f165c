/*
 * Holds a match registration card response: status and message, max and min person limits,
 * insurance counts, team and event names, the registered people and one proof record. pList and
 * Pfinfo are non-static inner classes, so each instance needs an enclosing MatchCardBean.
 */
package com.velrelia.jspackage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MatchCardBean implements Parcelable {
    public String status;
    public String message;
    /**
     * The person limits are strings, so any numeric comparison needs parsing first.
     */
    public String maxPerson;
    public String minPerson;
    public String insuranceCount;//保险数量
    public String getInsuranceCount;
    public String teamName;
    public String timName;
    public List<pList> personList;
    public Pfinfo proofInfo;
    public class pList implements Parcelable {
        /**
         * Integer rather than int, so it is null when unset.
         */
        public Integer userId;
        public String dentityName;//姓名
        public String userpic;
        public String phone;
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel arg0, int arg1) {

        }
    }

    public class Pfinfo implements Parcelable {
        public String identityName;
        public String phone;
        public String userpic;
        public String userIdPic;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel arg0, int arg1) {

        }
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel arg0, int arg1) {

    }
}
