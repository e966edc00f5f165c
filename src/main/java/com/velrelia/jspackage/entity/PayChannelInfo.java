/*
 * Carries one payment channel for display: its name, a value string and a selected flag, with
 * accessors named getIsChannelSelect and setIsChannelSelect instead of the usual boolean form.
 */
package com.velrelia.jspackage.entity;

/**
 * 支付方式
 */
public class PayChannelInfo {

	//渠道
	private String channelName;

	//true默认选中
	private boolean isChannelSelect;

	private String channelValue;

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}


	public boolean getIsChannelSelect() {
		return isChannelSelect;
	}

	/**
	 * The Boolean argument is unboxed into the primitive field, so passing null throws a
	 * NullPointerException.
	 */
	public void setIsChannelSelect(Boolean isChannelSelect) {
		this.isChannelSelect = isChannelSelect;
	}

	public String getChannelValue() {
		return channelValue;
	}

	public void setChannelValue(String channelValue) {
		this.channelValue = channelValue;
	}
}
