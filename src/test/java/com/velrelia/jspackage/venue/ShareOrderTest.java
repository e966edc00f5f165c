/*
 * Opens order 6504's page and checks what gets shared for its red envelopes and for its challenge
 * invitation, read back per platform through UMSocialService.getLastShare.
 */
package com.velrelia.jspackage.venue;

import static org.junit.Assert.assertEquals;

import com.lorvorix.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.velrelia.jspackage.activity.OrderDetails;

import org.junit.Test;

public class ShareOrderTest extends VenueTestBase {

    static BaseShareContent shared(SHARE_MEDIA to) {
        // This returns the content last shared to one platform, as getLastShare keeps it per
        // SHARE_MEDIA.
        return UMSocialService.getLastShare().get(to);
    }

    @Test
    public void shareRedEnvelopeAndChallengeInvitation() {
        loginAs("13800000001");
        OrderDetails d = CancelOrderTest.orderPage("6504");
        // attenbtn opens the red-envelope dialog, and its ok_bto is what shares.
        click(d, R.id.attenbtn);
        assertEquals("恭喜获得5个红包 (4个红包未领取)", dialogText(R.id.hongbaocount) + " " + dialogText(R.id.hongbaocount3));
        assertEquals("死都不设置", dialogText(R.id.ok_bto));
        dialogClick(R.id.ok_bto);
        assertEquals("http://sportapp.example/activity/red/index.html?orderId=6504", shared(SHARE_MEDIA.WEIXIN).getTargetUrl());
        assertEquals("场上拼完脚法 场下来拼手气！", shared(SHARE_MEDIA.QQ).getTitle());

        // navRightBtn shares the challenge invitation, so both the target link and the title
        // change.
        click(d, R.id.navRightBtn);
        assertEquals("http://sportapp.example/order_pay/wx_page/nav_battleInfo.html?orderId=6504", shared(SHARE_MEDIA.WEIXIN_CIRCLE).getTargetUrl());
        assertEquals("五人场(半场),约对手\n福田体育公园足球场", shared(SHARE_MEDIA.WEIXIN).getTitle());
    }
}
