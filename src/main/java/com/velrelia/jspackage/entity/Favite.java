package com.velrelia.jspackage.entity;

import java.io.Serializable;

/**
 * 用户的踢球习惯 (userExtreme/getUserExtreme): status "-1" 登录过期, isExist "0" 没有记录.
 */
public class Favite implements Serializable {
	private String status;
	private String isExist;
	private String city;
	private String area;
	private String venueName;
	private String size;
	private String speciesName;
	private String week;
	private String startTime;
	private String endTime;
	private String isHalf;

	public String getStatus() {
		return status;
	}

	public String getIsExist() {
		return isExist;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getVenueName() {
		return venueName;
	}

	public String getSize() {
		return size;
	}

	public String getSpeciesName() {
		return speciesName;
	}

	public String getWeek() {
		return week;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getIsHalf() {
		return isHalf;
	}
}
