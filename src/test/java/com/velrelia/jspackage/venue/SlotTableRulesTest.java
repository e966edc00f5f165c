/*
 * Checks rules in the slot table. Booked cells can't be picked, the user's own open challenge
 * can't be taken, half-pitch-only slots warn and price at half, and a special venue books at its
 * real start time instead of the cell's label.
 */
package com.velrelia.jspackage.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.AppleVenueActivity;
import com.velrelia.jspackage.activity.NewMatchActivity;
import com.velrelia.jspackage.activity.SelectVenueActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SlotTableRulesTest extends VenueTestBase {

    static AppleVenueActivity confirmAndOpenForm(SelectVenueActivity select) {
        // The dialog raised by pay_bto must be confirmed before the form opens, and awaitNext
        // waits until it has opened.
        dialogClick(R.id.ok_bto);
        return awaitNext(select, AppleVenueActivity.class);
    }

    @Test
    public void bookedOwnChallengeAndHalfPitchOnlySlots() {
        loginAs("13800000001");
        SelectVenueActivity later = openDay("福田体育公园足球场", 3);
        // On day 3, column 1 is pitch 2, and the selection panel shows its name.
        click(cell(later, "19:00", 1));
        assertEquals("2号场(5人)", text(later, R.id.select_no_text));
        click(cell(later, "20:00", 0));
        NewMatchActivity own = next(later, NewMatchActivity.class);
        waitFor("battle info", () -> text(own, R.id.team_name).equals("福田联队"));
        // The user's own challenge opens the battle screen, but paying is switched off.
        assertFalse("one's own challenge can't be taken", own.findViewById(R.id.pay_bto).isClickable());

        SelectVenueActivity select = openDay("福田体育公园足球场", 2);
        assertEquals("", cellText(select, "19:00", 0));
        click(cell(select, "19:00", 0));
        assertEquals("该场地已被预订！", ShadowToast.getTextOfLatestToast());
        // A booked cell only shows a toast, and the selection panel stays hidden.
        assertEquals(View.GONE, select.findViewById(R.id.select_layout).getVisibility());

        click(cell(select, "21:00", 0));
        click(select, R.id.pay_bto);
        assertEquals("半场约战只需支付半场费用", dialogText(R.id.content));
        AppleVenueActivity form = confirmAndOpenForm(select);
        // A half-pitch-only slot is priced at half the full 300: 150.0.
        assertEquals("1号场(5人) 半场 ￥150.0", text(form, R.id.venue_Type) + " " + text(form, R.id.price_text));
        assertEquals(View.VISIBLE, form.findViewById(R.id.yue_hint_layout).getVisibility());
    }

    @Test
    public void specialVenueBooksAtItsRealStartTime() {
        loginAs("13800000001");
        SelectVenueActivity select = openDay("宝安海滨足球公园", 1);
        click(cell(select, "08:00", 0));
        // The real times arrive after the tap, so the test waits for 08:10-09:10 to replace the
        // 08:00 label.
        waitFor("real times", () -> text(select, R.id.select_time_text).equals("08:10-09:10"));
        click(select, R.id.pay_bto);
        assertEquals("您预订场次的真实开场时间为：08:10 结束时间为：09:10", dialogText(R.id.content));
        AppleVenueActivity form = confirmAndOpenForm(select);
        // The booking-notice request carries the real start, not the cell's 08:00.
        assertEquals("08:10", server.last("order/getBookingNotice.html").params.get("wantRaceTime"));
        assertEquals("08:10", text(form, R.id.time_text).substring(text(form, R.id.time_text).length() - 5));
    }
}
