/*
 * Holds a standings response: status, message and a data list that starts empty rather than null.
 * Each ShooterItem row has teamIcon and teamName plus integer score, win, equal, fail, goal and
 * lostGoal values.
 */
package com.velrelia.jspackage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分榜
 */
public class ScoreRank {

	public String status;
	public String message;

	public List<ShooterItem> data = new ArrayList<ScoreRank.ShooterItem>();

	public static class ShooterItem implements Parcelable {

		public String teamIcon;
		public String teamName;
		public int score;
		public int win;
		public int equal;
		public int fail;
		public int goal;
		public int lostGoal;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {

		}
	}
}
