package com.velrelia.jspackage.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告图列表 (advertising/getAdvertPic, advertising/getChargePics).
 */
public class AdvertList {
	private List<Advert> list = new ArrayList<Advert>();

	public List<Advert> getList() {
		return list;
	}

	public class Advert {
		private String picName;
		private String redirectUrl;
		private String picUrlNew;
		private String picUrl;

		public String getPicName() {
			return picName;
		}

		public void setPicName(String picName) {
			this.picName = picName;
		}

		public String getRedirectUrl() {
			return redirectUrl;
		}

		public void setRedirectUrl(String redirectUrl) {
			this.redirectUrl = redirectUrl;
		}

		public String getPicUrlNew() {
			return picUrlNew;
		}

		public String getPicUrl() {
			return picUrl;
		}
	}
}
