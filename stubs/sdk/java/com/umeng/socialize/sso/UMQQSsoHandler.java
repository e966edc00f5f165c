/*
 * Stand-in for the Umeng social SDK's QQ sign-on/share handler. There is no QQ client here,
 * so registering it does nothing.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void addToSocialSDK() {
    }
}
