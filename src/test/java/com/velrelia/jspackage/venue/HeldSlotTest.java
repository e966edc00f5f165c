/*
 * Shows that paying through a third-party channel holds the slot first. An unpaid order exists and
 * the cell shows as taken before the charge comes back. When the charge returns "cancel", the app
 * asks the server to delete the sale, and the order row goes away while the slot is bookable
 * again.
 */
package com.velrelia.jspackage.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.PayChannelActivity;
import com.velrelia.jspackage.activity.SDKPayActivity;
import com.velrelia.jspackage.activity.SelectVenueActivity;

import org.junit.Test;

import java.util.List;

import server.Db;

public class HeldSlotTest extends VenueTestBase {

    @Test
    public void thirdPartyPayHoldsTheSlotUntilThePaymentFails() {
        loginAs("13800000001");
        SelectVenueActivity select = openDay("福田体育公园足球场", 1);
        click(cell(select, "15:00", 0));
        PayChannelActivity pay = VenueBookingTest.toPayScreen(select);
        // The pay screen's balance request must have been answered before pay_bto is tapped.
        waitFor("balance", () -> server.last(BALANCE) != null);
        settle();
        click(pay, R.id.pay_bto);
        SDKPayActivity cashier = next(pay, SDKPayActivity.class);
        clickItem((ListView) cashier.findViewById(R.id.pay_listview), 0);
        Intent[] charge = new Intent[1];
        // This polls the cashier's started activities until the charge activity appears and skips
        // any others; the one-slot array lets the lambda keep the intent.
        waitFor("charge", () -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult i = shadowOf(cashier).getNextStartedActivityForResult();
            if (i != null && i.intent.getComponent().getClassName().endsWith("WXPayEntryActivity")) charge[0] = i.intent;
            return charge[0] != null;
        });

        List<Db.Row> mine = server.db.where("orders", "userId", 4001);
        Db.Row held = mine.get(mine.size() - 1);
        // The held order is status 1 with isPay 0, so the slot is taken but not yet paid.
        assertEquals("1 0 支付宝 300", held.str("orderStatus") + " " + held.str("isPay") + " " + held.str("payChannel") + " " + held.lng("channelPrice"));
        assertEquals("held slot", "", cellText(openDay("福田体育公园足球场", 1), "15:00", 0));

        // The charge result is delivered by hand with pay_result "cancel", which is what starts
        // the release.
        shadowOf(cashier).receiveResult(charge[0], Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        waitFor("release", () -> server.last("venue/delVenueFieldSale.html") != null);
        settle();
        // The held order is removed, not just marked.
        assertNull(order(held.str("orderID")));
        assertEquals("￥300", cellText(openDay("福田体育公园足球场", 1), "15:00", 0));
    }
}
