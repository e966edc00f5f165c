/*
 * Holds ranking data grouped by stage. rankList holds StageItems, each a stage label with a list
 * of StageRankItems. Each of those gives host and visit team names and icons, integer goal counts
 * (0 until set) and a myStage string. Both lists start empty rather than null, so iteration works
 * before anything is added.
 */
package com.velrelia.jspackage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EliminationRank {

    public List<StageItem> rankList = new ArrayList<StageItem>();

    public static class StageItem implements Parcelable {
        public String stage;

        public List<StageRankItem> list = new ArrayList<StageRankItem>();
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        /**
         * Nested static inside StageItem, so outside code names it
         * EliminationRank.StageItem.StageRankItem.
         */
        public static class StageRankItem implements Parcelable {
            public String hostTeam;
            public String visitTeam;
            public String hostIcon;
            public String visitIcon;
            public int hostGoal;
            public int  visitGoal;
            public String myStage;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                
            }

            
        }
    }

}
