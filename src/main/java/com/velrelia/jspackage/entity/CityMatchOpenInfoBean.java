package com.velrelia.jspackage.entity;

import java.util.List;

/**
 * 赛事未开通城市的介绍 (match/get_not_open_info)
 */
public class CityMatchOpenInfoBean {
	private String banner;
	private String context;
	private List<String> cityList;
	private String knowMore;

	public String getBanner() {
		return banner;
	}

	public String getContext() {
		return context;
	}

	public List<String> getCityList() {
		return cityList;
	}

	public String getKnowMore() {
		return knowMore;
	}
}
