/*
 * Drives the gift-card screens under Robolectric as user 13800000001 and checks both what the
 * screens show and the rows left in the server's db. The first test goes from a venue page to its
 * cards for sale. It reads a card's detail screen, then pays the card's whole price from the
 * balance. The second test opens the user's own card list and its detail screen. Each screen is
 * picked up with next from the one that started it, so the clicks must come in the order the app
 * opens those screens.
 */
package com.velrelia.jspackage.pay;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.CardActivity;
import com.velrelia.jspackage.activity.CardActivity2;
import com.velrelia.jspackage.activity.CardUseActivity;
import com.velrelia.jspackage.activity.NewVenueDetalisActivity;
import com.velrelia.jspackage.activity.PayCardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Db;

public class CardTest extends PayTestBase {

    @Test
    public void buyAVenueGiftCardFromTheBalance() {
        loginAs("13800000001");
        NewVenueDetalisActivity venue = openVenue("福田体育公园足球场");
        click(venue, R.id.fav_layout);
        CardActivity2 cards = next(venue, CardActivity2.class);
        ListView list = (ListView) cards.findViewById(R.id.list);
        // The adapter fills only after the server answers, so the test polls until both cards for
        // sale are listed before it reads row 0.
        waitFor("cards for sale", () -> list.getAdapter().getCount() == 2);
        View first = list.getChildAt(0);
        assertEquals("福田球场500元礼品卡 ￥ 500 售价:450元", text(first, R.id.money_text) + " " + text(first, R.id.money) + " "
                + text(first, R.id.saleprice));

        // The instructions and buy buttons sit in the same first row: the detail screen is checked
        // first, then the buy button is clicked from the list screen.
        click(first.findViewById(R.id.instructions));
        CardUseActivity use = next(cards, CardUseActivity.class);
        assertEquals("福田球场500元礼品卡 面额 500.0 365天", text(use, R.id.name) + " " + text(use, R.id.valuetext) + " "
                + text(use, R.id.amount) + " " + text(use, R.id.date));

        click(first.findViewById(R.id.buy_bto));
        PayCardActivity pay = next(cards, PayCardActivity.class);
        // The toggle is turned on only after the 500.0 balance has loaded, so the balance can
        // cover the 450 price and the footer shows 0.0 left to pay.
        waitFor("balance", () -> text(pay, R.id.lqbBalance_text).equals("500.0元"));
        ((ToggleButton) pay.findViewById(R.id.ios_tb)).setChecked(true);
        assertEquals("￥0.0", text(pay, R.id.footer_sumPrice_text));
        click(pay, R.id.pay_bto);
        waitDelayed("the pay answer", () -> shownDialog(R.id.content) != null);
        assertEquals(pay.getString(R.string.pay_card_success_hint), dialogText(R.id.content));

        // Worked: the balance of 500 less the 450 sale price leaves 50.
        assertEquals(50.0, balance(4001), 0.001);
        // Index 1, because the user already holds one card before buying, the single card that
        // myCards lists; the bought card follows it.
        Db.Row card = server.db.where("userCards", "userId", 4001).get(1);
        assertEquals("4101 500 450", card.str("venueId") + " " + card.lng("value") + " " + card.lng("sellPrice"));
    }

    @Test
    public void myCards() {
        loginAs("13800000001");
        CardActivity mine = Robolectric.buildActivity(CardActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.list);
        waitFor("my cards", () -> list.getAdapter().getCount() == 1);
        View card = list.getChildAt(0);
        assertEquals("南山球场300元礼品卡 ￥ 300 LQK41020001 南山文体中心足球场", text(card, R.id.money_text) + " "
                + text(card, R.id.money) + " " + text(card, R.id.code) + " " + text(card, R.id.court));
        click(card.findViewById(R.id.instructions));
        CardUseActivity use = next(mine, CardUseActivity.class);
        // A held card's detail screen shows its remaining value and expiry date rather than the
        // face value and validity days shown for a card on sale.
        assertEquals("余额 300.0 2036-06-01", text(use, R.id.valuetext) + " " + text(use, R.id.amount) + " " + text(use, R.id.date));
    }
}
