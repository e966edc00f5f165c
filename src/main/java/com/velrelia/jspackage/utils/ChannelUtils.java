/*
 * Registers WeChat, WeChat Moments, QZone and QQ share handlers with the Umeng social SDK for the
 * given activity.
 */
package com.velrelia.jspackage.utils;

import android.app.Activity;

import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class ChannelUtils {
	
	public static void addChannel(Activity activity){
		// 微信
		UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();
		// 朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(activity,"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// This second handler uses the same app id and secret as the first one, but
		// setToCircle(true) makes it target Moments rather than a chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// QQ
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK(); 
		
	}
	
	
}
