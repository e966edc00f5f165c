/*
 * Three public strings, status, code and Message, with no logic of their own.
 */
package com.velrelia.jspackage.entity;

/**
 * 发送手机验证码的实体类
 */
public class PhoneCode {
	public String status;
	public String code;
	public String Message;
}
