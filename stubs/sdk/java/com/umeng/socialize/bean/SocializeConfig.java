/*
 * Stand-in for the Umeng social SDK's share configuration (what UMSocialService.getConfig()
 * returns): it keeps the platforms offered on the share board and their order.
 */
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

    private List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
    private List<SHARE_MEDIA> order = new ArrayList<SHARE_MEDIA>();

    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(platforms));
    }

    public void setPlatformOrder(SHARE_MEDIA... order) {
        this.order = new ArrayList<SHARE_MEDIA>(Arrays.asList(order));
    }

    /** No toast is ever shown by this stand-in. */
    public void closeToast() {
    }

    /** The offered platforms, those named in the order first, in that order. */
    public List<SHARE_MEDIA> getPlatforms() {
        List<SHARE_MEDIA> result = new ArrayList<SHARE_MEDIA>();
        for (SHARE_MEDIA p : order) {
            if (platforms.contains(p) && !result.contains(p)) {
                result.add(p);
            }
        }
        for (SHARE_MEDIA p : platforms) {
            if (!result.contains(p)) {
                result.add(p);
            }
        }
        return result;
    }
}
