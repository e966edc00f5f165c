/*
 * Public strings for Status, Message, balance and isExits, all kept as text.
 */
package com.velrelia.jspackage.entity;

/**
 * 判断用户是否开通乐球币 之后获取用户乐球币余额
 * 
 *
 */
public class UserLeqibao {

	public String Status;

	public String Message;

	//余额
	public String balance;

	//是否开通乐球币
	public String isExits;

}
