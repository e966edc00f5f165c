/*
 * Maps integer result codes from server replies to Chinese error texts shown to the user, with one
 * table each for login, phone lookup, SMS verification, binding and unbinding. Each method is a
 * standalone switch. Any code a table does not list returns an empty string, so callers can test
 * the result for emptiness.
 */
package com.velrelia.jspackage.utils;

public class GetResponseErrorStr {

	public static String getRrrorResult(int msg){
		// Stays empty when msg matches no case below, e.g. 0, 1 or 6.
		String defeatStr ="";
		switch (msg) {
		case 2:
			defeatStr ="验证失败,请重新登录";
			break;
		// -2 falls through into -1, so both get the server-error text.
		case -2:
		case -1:
			defeatStr ="服务器异常";
			break;
		case 3:
			defeatStr = "学校不存在";
			break;
		case 4:
			defeatStr = "用户不存在";
			break;
		case 5:
			defeatStr = "密码错误";
			break;

		default:
			break;
		}
		return defeatStr;
	}
	public static String getFindWordRrrorResult(int msg){
		String defeatStr ="";
		switch (msg) {
		case 2:
			defeatStr ="验证失败";
			break;
		case 0:
			defeatStr ="您输入的手机号码未绑定账号！";
			break;
		default:
			break;
		}
		return defeatStr;
	}
	public static String getVerifyRrrorResult(int msg){
		String defeatStr ="";
		switch (msg) {
		case 2:
			defeatStr ="验证失败";
			break;
		case -1:
			defeatStr ="服务器异常";
			break;
		case 0:
			defeatStr = "请求失败，保存数据库成功";
			break;
		case 3:
			defeatStr = "发送成功，保存数据库失败";
			break;
		case 4:
			defeatStr = "发送失败，保存数据库失败";
			break;
		case 5:
			defeatStr = "每天短信发送上限,请输入最后一条验证信息";
			break;

		default:
			break;
		}
		return defeatStr;
	}
	//绑定错误返回信息
	public static String getBindErrorStr(int msg){
		String defeatStr ="";
		switch (msg) {
		case 2:
			defeatStr ="验证失败";
			break;
		case -1:
			defeatStr ="服务器异常";
			break;
		case 0:
			defeatStr = "绑定失败";
			break;
		case 3:
			defeatStr = "账号已经绑定";
			break;
		default:
			break;
		}
		return defeatStr;
	}
	
	//解除绑定返回信息
	public static String getRemoveBindErrorStr(int msg){
		String defeatStr ="";
		switch (msg) {
		case 2:
			defeatStr ="验证失败";
			break;
		case -1:
			defeatStr ="服务器异常";
			break;
		case 0:
			defeatStr = "解除绑定失败";
			break;
		default:
			break;
		}
		return defeatStr;
	}
}
