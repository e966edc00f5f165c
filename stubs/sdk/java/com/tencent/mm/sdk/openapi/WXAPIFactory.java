/*
 * Stand-in for the WeChat SDK's WXAPIFactory. It is called while an Activity is being
 * constructed, so it does not touch the Context.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
        };
    }
}
