package com.velrelia.jspackage.entity;

/**
 * 天拉付款实体类
 *
 *
 */
public class TlPayInfo {

	//密钥
	public String key;

	// 返回地址
	public String receiveUrl;

	// 字符编码
	public String inputCharset;

	// 版本号
	public String version;

	// 签名类型
	public String signType;

	// 商户号
	public String merchantId;

	// 订单号
	public String orderNo;

	// 交易金额
	public String orderAmount;

	// 交易时间
	public String orderDatetime;

	// 币种
	public String orderCurrency;

	//支付方式
	public String payType;

	//产品名称
	public String productName;

}
