/*
 * A goods id and count with setters but no getters, so nothing in this class reads the values
 * back.
 */
package com.velrelia.jspackage.entity;

import java.io.Serializable;

/**
 * 赛事报名支付时提交的商品 (pay_money goods)
 */
public class MatchPayGoods implements Serializable {
	private String goodsId;
	private int count;

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
