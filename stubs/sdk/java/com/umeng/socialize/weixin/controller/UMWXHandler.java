/*
 * Stand-in for the Umeng social SDK's WeChat platform handler. There is no WeChat client here,
 * so registering it does nothing.
 */
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

public class UMWXHandler {

    public UMWXHandler(Activity activity, String appId, String appSecret) {
    }

    /** true: this handler shares to WeChat Moments instead of a WeChat chat. */
    public void setToCircle(boolean toCircle) {
    }

    public void addToSocialSDK() {
    }
}
