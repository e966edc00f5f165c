/*
 * Holds a card ranking response: status, message and a data list that starts empty, not null. Each
 * ShooterItem row holds player and team names, a team icon, and red and yellow counts.
 */
package com.velrelia.jspackage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 红黄牌排行
 *
 */
public class RedRank {

    public String status;
    public String message;

    public List<ShooterItem> data = new ArrayList<RedRank.ShooterItem>();

    public static class ShooterItem implements Parcelable {

        public String playerName;
        public String teamName;
        public String teamIcon;
        public int red;
        public int yellow;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }
}
