/*
 * Holds a scorer ranking response: status, message and a data list that starts empty rather than
 * null. Each ShooterItem row carries shooter and team names, a team icon, and integer penalty and
 * goal counts.
 */
package com.velrelia.jspackage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 射手榜
 *
 */
public class Shooter {

    public String status;
    public String message;

    public List<ShooterItem> data = new ArrayList<Shooter.ShooterItem>();

    public static class ShooterItem implements Parcelable {

        public String shooterName;
        public String teamName;
        public String teamIcon;
        public int penalty;
        public int goal;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }
}
