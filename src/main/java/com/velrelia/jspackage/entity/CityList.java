package com.velrelia.jspackage.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市及区域 (venue/getCityAndArea)
 */
public class CityList {
	private ArrayList<City> cityList;

	public ArrayList<City> getCityList() {
		return cityList;
	}

	public static class City {
		private String cityName;
		private List<String> areaName;

		public String getCityName() {
			return cityName;
		}

		public List<String> getAreaName() {
			return areaName;
		}
	}
}
