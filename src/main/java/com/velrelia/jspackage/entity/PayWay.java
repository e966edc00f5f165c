/*
 * Describes one selectable payment method: its display name, selected flag, channel code, and a
 * hint text chosen from the code when the object is built.
 */
package com.velrelia.jspackage.entity;

import com.velrelia.jspackage.app.Constant;

/**
 * 支付方式
 */
public class PayWay {

	//渠道名称
	private String wagName;

	//温馨提示
	private String payHint;

	//true默认选中
	private boolean isCheck;

	//渠道  1支付宝  2银联  3微信
	private String channelCode;

	public String getPayHint() {
		return payHint;
	}

	public void setPayHint(String payHint) {
		this.payHint = payHint;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public PayWay(String wagName, boolean isCheck, String channelCode) {
		this.wagName = wagName;
		this.isCheck = isCheck;
		this.channelCode = channelCode;
		// The hint is picked by exact string match on channelCode. "1", "2", "3" or "4" select the
		// matching Constant.TipsStr text, any other code leaves payHint null, and a null code
		// throws a NullPointerException here. setChannelCode does not refresh the hint.
		if (channelCode.equals("1")) {
			payHint = Constant.TipsStr.ALIPAY;
		} else if (channelCode.equals("2")) {
			payHint = Constant.TipsStr.UNIONPAY;
		}else if (channelCode.equals("3")) {
			payHint = Constant.TipsStr.WECHATPAY;
		}else if (channelCode.equals("4")) {
			payHint = Constant.TipsStr.APAY;
		}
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

}
