/*
 * Extends Match with two extra strings, a date and a group name, each with a plain getter and
 * setter.
 */
package com.velrelia.jspackage.entity;

public class WCGroupMatch extends Match {

	private String mydate;
	private String mygroupName;
	
	public String getMydate() {
		return mydate;
	}

	public void setMydate(String mydate) {
		this.mydate = mydate;
	}

	public String getMygroupName() {
		return mygroupName;
	}

	public void setMygroupName(String mygroupName) {
		this.mygroupName = mygroupName;
	}

}
