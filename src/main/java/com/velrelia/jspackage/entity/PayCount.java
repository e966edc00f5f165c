/*
 * Holds one payment total for a channel, with a checked flag. The only constructor takes all four
 * values, so every instance starts with each field set.
 */
package com.velrelia.jspackage.entity;

/**
 * 近日支付金额
 */
public class PayCount {

	//日期
	private String wagName;

	/**
	 * Checked state, read through isCheck() and written through setCheck().
	 */
	private boolean isCheck;

	//渠道  1支付宝  2银联  3微信
	private String channelCode;

	//支付金额
	private double count;

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public PayCount(String wagName, boolean isCheck, String channelCode,
			double count) {
		this.count = count;
		this.wagName = wagName;
		this.isCheck = isCheck;
		this.channelCode = channelCode;
	}

	public String getWagName() {
		return wagName;
	}

	public void setWagName(String wagName) {
		this.wagName = wagName;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public double getCount() {
		return count;
	}

	public void setCount(double count) {
		this.count = count;
	}

}
