/*
 * Books a slot after one refusal. Another user's paid order is inserted for the chosen slot after
 * it was selected, so the client still offers it and only the server refuses it. A second slot is
 * then booked and paid from the balance. The test checks the stored order, the balance and the
 * details page opened after payment. toPayScreen is shared with HeldSlotTest.
 */
package com.velrelia.jspackage.venue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.AppleVenueActivity;
import com.velrelia.jspackage.activity.OrderDetails;
import com.velrelia.jspackage.activity.PayChannelActivity;
import com.velrelia.jspackage.activity.SelectVenueActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import server.Db;

public class VenueBookingTest extends VenueTestBase {

    /** From the chosen slot on to the pay screen: the booking form with the default team, then submit. */
    static PayChannelActivity toPayScreen(SelectVenueActivity select) {
        click(select, R.id.pay_bto);
        // This submits the form with its default team and returns the pay screen.
        return submitForm(awaitNext(select, AppleVenueActivity.class));
    }

    @Test
    public void bookSlotAndSubmitOrderAfterItWasTakenOnce() {
        loginAs("13800000001");
        SelectVenueActivity select = openDay("福田体育公园足球场", 1);
        assertEquals("￥300", cellText(select, "10:00", 0));
        click(cell(select, "10:00", 0));
        assertEquals("1号场(5人)", text(select, R.id.select_no_text));
        assertEquals("10:00-11:00", text(select, R.id.select_time_text));
        assertEquals("预订场地", text(select, R.id.pay_bto));

        // The inserted order uses the same pitch (6201), date and 10:00 start as the selected
        // cell, with status 4 and paid.
        server.db.insert("orders", new Db.Row().set("orderID", "6590").set("userId", 4002).set("venueId", 4101).set("fId", 6201)
                .set("raceDate", day(1)).set("startTime", "10:00").set("orderStatus", "4").set("isPay", "1")
                .set("isHalf", "0").set("isBattle", "0"));
        payWithBalance(toPayScreen(select));
        assertEquals("该场次已被预订，请选择其他场次", dialogText(R.id.content));
        assertEquals("no order for the refused slot", 3, server.db.where("orders", "userId", 4001).size());

        click(cell(select, "11:00", 0));
        PayChannelActivity pay = toPayScreen(select);
        assertEquals("￥300.0", text(pay, R.id.sum_price_text));
        payWithBalance(pay);
        // Running the main looper for one second lets the delayed move to the order details
        // happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        OrderDetails details = next(pay, OrderDetails.class);

        List<Db.Row> mine = server.db.where("orders", "userId", 4001);
        Db.Row o = mine.get(mine.size() - 1);
        assertEquals(day(1) + " 11:00 6201 300 300 乐奇宝 1 4", o.str("raceDate") + " " + o.str("startTime") + " " + o.str("fId") + " "
                + o.str("venuePrice") + " " + o.lng("lqbPrice") + " " + o.str("payChannel") + " " + o.str("isPay") + " " + o.str("orderStatus"));
        // 500 − 300 = 200.
        assertEquals(200.0, server.db.first("users", "userId", 4001).dbl("balance"), 0.001);
        waitFor("the new order shown", () -> text(details, R.id.text_date).endsWith(" 11:00-12:00"));
        assertEquals("福田体育公园足球场", text(details, R.id.teamName));
    }
}
