/*
 * Covers three places where the booking flow stops or warns. They are the venue's own notice
 * before the form, a challenge that gets taken while the user is still paying, and an expired
 * login seen on both the orders list and an order page. Each test changes server state through
 * server.db or order(...) just before the step that reads it.
 */
package com.velrelia.jspackage.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.AppleMatchActivity;
import com.velrelia.jspackage.activity.AppleVenueActivity;
import com.velrelia.jspackage.activity.NewMatchActivity;
import com.velrelia.jspackage.activity.PayChannelActivity;
import com.velrelia.jspackage.activity.SelectVenueActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BookingRefusalsTest extends VenueTestBase {

    @Test
    public void bookingNoticeIsShownAndTheUserMayGoOn() {
        loginAs("13800000001");
        SelectVenueActivity select = openDay("南山文体中心足球场", 1);
        click(cell(select, "10:00", 0));
        click(select, R.id.pay_bto);
        // The notice dialog can only appear after the getBookingNotice request has been recorded,
        // and settle lets its reply be drawn.
        waitFor("notice", () -> server.last("order/getBookingNotice.html") != null);
        settle();
        assertEquals("本场馆雨天关闭，已付费用原路退还。", dialogText(R.id.content));
        // Confirming the notice is what opens the booking form, and the venue name on the form
        // shows the slot carried through.
        dialogClick(R.id.ok_bto);
        AppleVenueActivity form = next(select, AppleVenueActivity.class);
        assertEquals("南山文体中心足球场", text(form, R.id.venue_Name));
    }

    @Test
    public void challengeTakenMeanwhileIsRefusedAndNothingIsCharged() {
        loginAs("13800000001");
        SelectVenueActivity select = openDay("福田体育公园足球场", 1);
        click(cell(select, "20:00", 1));
        NewMatchActivity battle = next(select, NewMatchActivity.class);
        waitFor("battle info", () -> text(battle, R.id.team_name).equals("南山猛虎"));
        // Order 6503 is marked as taken only after the battle screen has loaded, so the app still
        // offers it and the refusal has to come at payment.
        order("6503").set("orderStatus", "5").set("battleOrderId", "6599");
        click(battle, R.id.pay_bto);
        PayChannelActivity pay = submitForm(awaitNext(battle, AppleMatchActivity.class));
        payWithBalance(pay);
        assertEquals("该约战已有球队应战或已取消", dialogText(R.id.content));
        // An unchanged order count (3) and balance (500) show that the refused payment left no
        // order and no charge.
        assertEquals(3, server.db.where("orders", "userId", 4001).size());
        assertEquals(500.0, server.db.first("users", "userId", 4001).dbl("balance"), 0.001);
    }

    @Test
    public void ordersOfAnExpiredLoginAskToLogInAgain() {
        loginAs("13800000001");
        // Replacing the stored token means the logged-in session's token no longer matches the
        // server's.
        server.db.first("users", "userId", 4001).set("token", "elsewhere");
        FragmentActivity host = MyOrdersTest.ordersPage();
        waitDelayed("expiry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("您的登录信息已过期,请重新登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The adapter holds one extra entry at each end, as MyOrdersTest's loop shows, so count −
        // 2 = 0 means no orders were listed.
        assertEquals(0, MyOrdersTest.rows(host).getAdapter().getCount() - 2);

        // The list's dialog is kept so that assertNotSame can prove the order page raised a new
        // dialog of its own.
        android.app.AlertDialog listDialog = ShadowAlertDialog.getLatestAlertDialog();
        CancelOrderTest.orderPage("6501");
        assertNotSame(listDialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("您的登录信息已过期,请重新登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
