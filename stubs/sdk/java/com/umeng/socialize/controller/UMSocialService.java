/*
 * Stand-in for the Umeng social SDK's share service. The real share board and the share
 * platforms can't be had here: openShare shows nothing and keeps, for each platform the board
 * would have offered, the content that would have been shared (see getLastShare()).
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UMSocialService {

    private static Map<SHARE_MEDIA, BaseShareContent> lastShare;

    private final SocializeConfig config = new SocializeConfig();
    private final Map<SHARE_MEDIA, BaseShareContent> media = new HashMap<SHARE_MEDIA, BaseShareContent>();

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent content) {
        media.put(content.getTargetPlatform(), content);
    }

    public void openShare(Activity activity, boolean forceLogin) {
        Map<SHARE_MEDIA, BaseShareContent> share = new LinkedHashMap<SHARE_MEDIA, BaseShareContent>();
        for (SHARE_MEDIA platform : config.getPlatforms()) {
            share.put(platform, media.get(platform));
        }
        lastShare = share;
    }

    /**
     * What the last opened share board offered: each platform, in board order, with the content
     * set for it (null where none was set); null when no board was opened.
     */
    public static Map<SHARE_MEDIA, BaseShareContent> getLastShare() {
        return lastShare;
    }
}
