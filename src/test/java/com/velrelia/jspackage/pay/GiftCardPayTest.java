/*
 * Books a slot at a venue and pays for it with a gift card worth more than the slot's price. Along
 * the way it checks the booking notice, the hint dialog about the card and the gift-card pay
 * screen. At the end it checks the order row, what is left on the card and the untouched balance.
 * Each step waits for its server request before settling and clicking on.
 */
package com.velrelia.jspackage.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.AppleVenueActivity;
import com.velrelia.jspackage.activity.GiftCardPayActivity;
import com.velrelia.jspackage.activity.OrderDetails;
import com.velrelia.jspackage.activity.SelectVenueActivity;

import org.junit.Test;

import java.time.Duration;

import server.Db;

public class GiftCardPayTest extends PayTestBase {

    @Test
    public void payWithAGiftCardThatCoversThePrice() {
        loginAs("13800000001");
        SelectVenueActivity select = openDay("南山文体中心足球场", 1);
        click(cell(select, "10:00", 0));
        click(select, R.id.pay_bto);
        // The booking notice dialog appears only after the server answers, and it must be
        // confirmed before the booking form opens.
        waitFor("booking notice", () -> server.last("order/getBookingNotice.html") != null);
        settle();
        dialogClick(R.id.ok_bto);
        AppleVenueActivity form = next(select, AppleVenueActivity.class);
        waitFor("default team", () -> form.findViewById(R.id.team_layout).getVisibility() == View.VISIBLE);
        settle();
        // This button asks the server for the user's cards at this venue; the hint dialog shown
        // afterwards opens the gift-card pay screen once it is confirmed.
        click(form, R.id.text_bto);
        waitFor("the user's cards here", () -> server.last("card/getUserVenueCard.html") != null);
        settle();
        assertEquals(form.getString(R.string.gift_card_dialog_hint), dialogText(R.id.content));
        dialogClick(R.id.ok_bto);

        GiftCardPayActivity gift = next(form, GiftCardPayActivity.class);
        // Worked: the 300 card covers the whole 260 slot price, shown as -￥260.0.
        assertEquals("南山球场300元礼品卡 ￥300 南山文体中心足球场 -￥260.0", text(gift, R.id.money_text) + " "
                + text(gift, R.id.card_balance) + " " + text(gift, R.id.court) + " " + text(gift, R.id.card_price));
        click(gift, R.id.text_bto);
        waitFor("the pay answer", () -> server.last("orderPay/payMoney.html") != null);
        settle();
        // Runs a second of main-looper time, so work posted with a delay runs before next looks
        // for the order details screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next(gift, OrderDetails.class);
        Db.Row o = lastOrder(4001);
        assertEquals("4 1 礼品卡 260 7501", o.str("orderStatus") + " " + o.str("isPay") + " " + o.str("payChannel") + " "
                + o.lng("cardPrice") + " " + o.str("cardId"));
        // Worked: 300 less 260 leaves 40 on card 7501, while the balance stays at 500 because the
        // card paid for everything.
        assertEquals(40.0, server.db.first("userCards", "cardId", 7501).dbl("value"), 0.001);
        assertEquals(500.0, balance(4001), 0.001);
    }
}
