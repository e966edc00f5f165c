package com.velrelia.jspackage.entity;

/**
 * 保险支付参数 (JS appPay)
 */
public class Insurance {
	private String countPic;

	public String getCountPic() {
		return countPic;
	}
}
