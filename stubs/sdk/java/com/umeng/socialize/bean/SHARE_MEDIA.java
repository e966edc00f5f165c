/*
 * Stand-in for the Umeng social SDK's share platform enum (com.umeng.socialize.bean.SHARE_MEDIA).
 * The real SDK can't be had here; this holds only the platforms the app's share contents name.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT
}
