/*
 * Detail data for one venue: phone, coordinates, int flags isSpecial and haveCard, notice and
 * intro text, picture URLs, facility labels, and a strip of dates each marked with isSale.
 * DetalisDate is the only mutable part. Callers set its isSelect flag to mark the chosen day, and
 * the flag travels with the strip when it is serialized.
 */
package com.velrelia.jspackage.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 球场详情 (venue/v2/venueInfo)
 */
public class NewVenueDetalis {
	private String phone;
	private String longitude;
	private String latitude;
	private int isSpecial;
	private int haveCard;
	private String venueNotice;
	private String venueIntro;
	/**
	 * Typed as ArrayList rather than List, so getPicArray hands back that concrete type.
	 */
	private ArrayList<String> picArray;
	private List<Lable> labelList;
	private List<DetalisDate> dateList;

	public String getPhone() {
		return phone;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public int getIsSpecial() {
		return isSpecial;
	}

	public int getHaveCard() {
		return haveCard;
	}

	public String getVenueNotice() {
		return venueNotice;
	}

	public String getVenueIntro() {
		return venueIntro;
	}

	public ArrayList<String> getPicArray() {
		return picArray;
	}

	public List<Lable> getLabelList() {
		return labelList;
	}

	public List<DetalisDate> getDateList() {
		return dateList;
	}

	/**
	 * 场地条件 (labelList): an icon and its name, e.g. 免费停车.
	 */
	public static class Lable {
		private String labelName;
		private String labelIcon;

		public String getLabelName() {
			return labelName;
		}

		public String getLabelIcon() {
			return labelIcon;
		}
	}

	/**
	 * Serializable: the date strip is handed to SelectVenueActivity as an Intent extra.
	 */
	public static class DetalisDate implements Serializable {
		private String date;
		private int isSale;
		/**
		 * False until setIsSelect changes it.
		 */
		private boolean isSelect;

		public String getDate() {
			return date;
		}

		public int getIsSale() {
			return isSale;
		}

		public boolean isSelect() {
			return isSelect;
		}

		public void setIsSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}
	}
}
