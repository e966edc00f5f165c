/*
 * Holds group standings: a list of named groups, each holding team rows with name, goal, count and
 * result strings, an int score, an icon and the group name.
 */
package com.velrelia.jspackage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GroupRank {

    /**
     * Public, and set to an empty ArrayList by the constructor, so it is non-null unless a caller
     * assigns null.
     */
    public List<GroupRankItem> rankList;

    public static class GroupRankItem implements Parcelable {
        public String groupName;

        public List<GroupRankItem2> list = new ArrayList<GroupRankItem2>();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        /**
         * Static nested, so rows can be created without a group instance.
         */
        public static class GroupRankItem2 implements Parcelable {
            public String teamName;
            public String goal;
            public String count;
            public String result;
            public int score;
            public String teamIcon;
            public String myGroupName;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        }
    }

    public GroupRank() {
        rankList = new ArrayList<GroupRankItem>();
    }
}
