/*
 * Covers edge cases of paying. A coupon alone can pay for an order. A card can be bought through
 * an outside pay channel when the balance is empty. An expired login shows a message on the money
 * screens. The older invoice form saves the user's invoice details. Payment results are handed
 * back through forResult, giveBack and payByChannel from the base class. So each test must click,
 * wait and give back in the order the screens expect.
 */
package com.velrelia.jspackage.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.lorvorix.R;
import com.pingplusplus.android.PaymentActivity;
import com.velrelia.jspackage.activity.CardActivity;
import com.velrelia.jspackage.activity.CardActivity2;
import com.velrelia.jspackage.activity.CouponActivity;
import com.velrelia.jspackage.activity.InvoListActivity;
import com.velrelia.jspackage.activity.OpenInvoActivity;
import com.velrelia.jspackage.activity.OrderDetails;
import com.velrelia.jspackage.activity.PayCardActivity;
import com.velrelia.jspackage.activity.PayChannelActivity;
import com.velrelia.jspackage.activity.SelectVenueActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.Db;

public class MoneyRulesTest extends PayTestBase {

    @Test
    public void aCouponThatCoversTheOrderPaysItAlone() {
        loginAs("13800000001");
        SelectVenueActivity select = openDay("福田体育公园足球场", 1);
        click(cell(select, "12:00", 0));
        PayChannelActivity pay = toPayScreen(select);
        click(pay, R.id.fav_layout);
        CouponActivity coupons = forResult(pay, CouponActivity.class);
        ListView list = (ListView) coupons.findViewById(R.id.mCouponlistview);
        waitFor("coupons", () -> list.getAdapter().getCount() == 2);
        // Row 1 is the coupon worth 300, the whole price of the order, so the footer falls to 0.0.
        clickItem(list, 1);
        // The back button ends the coupon screen with its result; giveBack then delivers that
        // result to the pay screen.
        coupons.findViewById(R.id.navLeftBtn).performClick();
        giveBack(pay, coupons);
        assertEquals("￥0.0", text(pay, R.id.footer_sumPrice_text));
        click(pay, R.id.pay_bto);
        // Waits for both signs of payment: the server got payMoney, and the pay screen started its
        // next activity.
        waitDelayed("paid", () -> server.last("orderPay/payMoney.html") != null && shadowOf(pay).peekNextStartedActivity() != null);
        next(pay, OrderDetails.class);
        Db.Row o = lastOrder(4001);
        // Worked: the 300 coupon covers the 300 order, so nothing comes from the balance and it
        // stays at 500.
        assertEquals("1 代金券 300 0", o.str("isPay") + " " + o.str("payChannel") + " " + o.lng("couponPrice") + " " + o.lng("lqbPrice"));
        assertEquals(500.0, balance(4001), 0.001);
    }

    @Test
    public void aCardBoughtThroughAPayChannelIsAddedWhenTheChannelReportsItPaid() {
        // The second user has a balance of 0, which this test depends on.
        loginAs("13800000002");
        // The venueId extra opens the cards on sale for venue 4101 directly, without going through
        // the venue page.
        CardActivity2 cards = Robolectric.buildActivity(CardActivity2.class,
                new Intent().putExtra("venueId", "4101")).setup().get();
        ListView list = (ListView) cards.findViewById(R.id.list);
        waitFor("cards for sale", () -> list.getAdapter().getCount() == 2);
        // Row 1 is the 1000-value card on sale.
        click(list.getChildAt(1).findViewById(R.id.buy_bto));
        PayCardActivity pay = next(cards, PayCardActivity.class);
        waitFor("balance", () -> text(pay, R.id.lqbBalance_text).equals("0.0元"));
        ((ToggleButton) pay.findViewById(R.id.ios_tb)).setChecked(true);
        // Turning the balance on with 0.0 available raises a toast instead; 200 ms of looper time
        // lets it appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("您的乐奇宝余额不足,请充值！", ShadowToast.getTextOfLatestToast());
        clickItem((ListView) pay.findViewById(R.id.pay_listview), 1);
        // With a channel chosen, the footer shows the whole 880 price of the card, to be charged
        // through that channel.
        assertEquals("￥880.0", text(pay, R.id.footer_sumPrice_text));
        // Sets the answer the PaymentActivity built by payByChannel will give, here a success.
        PaymentActivity.setNextResult("success");
        click(pay, R.id.pay_bto);
        payByChannel(pay);
        assertEquals(pay.getString(R.string.pay_card_success_hint), dialogText(R.id.content));
        // Index 0, because user 4002 holds no other card.
        Db.Row card = server.db.where("userCards", "userId", 4002).get(0);
        assertEquals("福田球场1000元礼品卡 1000", card.str("cardName") + " " + card.lng("value"));
    }

    @Test
    public void anExpiredLoginOnTheMoneyScreensAsksToLogIn() {
        loginAs("13800000001");
        // Changing the stored token makes the server reject the token the app still sends.
        server.db.first("users", "userId", 4001).set("token", "signed-in-elsewhere");
        Robolectric.buildActivity(InvoListActivity.class).setup();
        settle();
        assertEquals("您的登录信息已过期,请重新登录", confirmAlert());
        // Each screen is built with the same extra and must show the expired-login dialog, which
        // is closed before the next screen is built.
        for (Class<? extends Activity> screen : new Class[]{CardActivity.class, CouponActivity.class}) {
            Robolectric.buildActivity(screen, new Intent().putExtra("couponByType", "CHARGE")).setup();
            settle();
            // The screen's simple name is the assertion message, so a failure shows which screen
            // it was.
            assertEquals(screen.getSimpleName(), "您的登录信息已过期", dialogText(R.id.content));
            dialogClick(R.id.ok_bto);
        }
    }

    @Test
    public void theOlderInvoiceFormKeepsTheUsersInvoiceDetails() {
        loginAs("13800000001");
        // The form needs the needInvoice flag and a float invoPrice in its intent.
        OpenInvoActivity form = Robolectric.buildActivity(OpenInvoActivity.class,
                new Intent().putExtra("needInvoice", "1").putExtra("invoPrice", 300f)).setup().get();
        settle();
        assertEquals("福田联队 发票在开票后7个工作日内寄出。", text(form, R.id.header_editview) + " " + text(form, R.id.notice_text));
        ((EditText) form.findViewById(R.id.header_editview)).setText("福田联队俱乐部");
        // Saving the form sets needInvoice in the result intent and writes the edited title to the
        // user's userInvoices row.
        click(form, R.id.navNewRightBtn);
        settle();
        assertEquals("1", shadowOf(form).getResultIntent().getStringExtra("needInvoice"));
        assertEquals("福田联队俱乐部", server.db.first("userInvoices", "userId", 4001).str("invoiceTitle"));
    }
}
