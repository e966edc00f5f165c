/*
 * Response wrapper with status and message strings and a data list of AssetsRankItem rows, each
 * holding a helper name, an integer score and a team name and icon. data starts as an empty list,
 * so it is non-null until reassigned.
 */
package com.velrelia.jspackage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AssetsRank {

    public String status;
    public String message;
    public List<AssetsRankItem> data = new ArrayList<AssetsRankItem>();

    public static class AssetsRankItem implements Parcelable {
        public String helperName;
        public int helpScore;
        public String teamName;
        public String teamIcon;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
        
    }
}
