/*
 * Logged in as user 4002, this tries to cancel order 6503 while it is accepted as a challenge, and
 * expects a toast and no change. After the challenge link is cleared, the same cancel succeeds
 * with a refund by the original route, and the balance stays at zero.
 */
package com.velrelia.jspackage.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.OrderDetails;
import com.velrelia.jspackage.activity.UnsubscribeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CancelRulesTest extends VenueTestBase {

    /**
     * The reason is fixed and only the route varies. The screen is returned so the caller can tell
     * success, where it finishes, from refusal, where it stays open.
     */
    static UnsubscribeActivity submitCancel(String orderId, String route) {
        OrderDetails d = CancelOrderTest.orderPage(orderId);
        click(d, R.id.button1);
        UnsubscribeActivity cancel = next(d, UnsubscribeActivity.class);
        waitFor("reasons", () -> server.last("cancelOrder/cancel.html") != null);
        settle();
        click(cancel, R.id.match_language_layout);
        pickFromPopup("时间冲突");
        click(cancel, R.id.team_color_layout);
        pickFromPopup(route);
        click(cancel, R.id.btn_SignIn);
        settle();
        return cancel;
    }

    @Test
    public void challengedOrderCannotBeCancelledAndThirdPartyRefundGoesBackByItsChannel() {
        loginAs("13800000002");
        // Status 5 together with a battleOrderId is the state that ChallengeTest's accepted
        // challenge leaves behind.
        order("6503").set("orderStatus", "5").set("battleOrderId", "6599");
        UnsubscribeActivity refused = submitCancel("6503", "原路返还至账号");
        assertEquals("已有球队应战，不能取消", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
        assertEquals("5", order("6503").str("orderStatus"));

        // Putting back status 4 with no battleOrderId makes the same order cancellable.
        order("6503").set("orderStatus", "4").set("battleOrderId", "");
        UnsubscribeActivity done = submitCancel("6503", "原路返还至账号");
        assertEquals(true, done.isFinishing());
        assertEquals("10 1 原路返还至账号", order("6503").str("orderStatus") + " " + order("6503").str("cancelStatus") + " "
                + order("6503").str("refundRoute"));
        assertEquals("the 微信 part is not put on the balance", 0.0, server.db.first("users", "userId", 4002).dbl("balance"), 0.001);
    }
}
