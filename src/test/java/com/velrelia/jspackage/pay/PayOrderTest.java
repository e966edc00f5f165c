/*
 * Pays a venue booking in two ways through the app's screens and checks the fake server's records
 * afterwards. The first test applies a coupon and covers the rest from the account balance. It
 * then reads the paid order back on the details screen and checks the broadcast the back key
 * sends. The second test goes to the cashier, where a failed channel payment leaves no order and
 * releases the booked slot. A later successful channel payment there marks the order paid without
 * touching the balance.
 */
package com.velrelia.jspackage.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.allinpay.appayassistex.APPayAssistEx;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.CouponActivity;
import com.velrelia.jspackage.activity.OrderDetails;
import com.velrelia.jspackage.activity.PayChannelActivity;
import com.velrelia.jspackage.activity.PayProblemActivity;
import com.velrelia.jspackage.activity.SDKPayActivity;
import com.velrelia.jspackage.activity.SelectVenueActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import server.Db;

public class PayOrderTest extends PayTestBase {

    @Test
    public void payAVenueOrderWithACouponAndTheBalance() {
        loginAs("13800000001");
        SelectVenueActivity select = openDay("福田体育公园足球场", 1);
        click(cell(select, "10:00", 0));
        PayChannelActivity pay = toPayScreen(select);
        assertEquals("未使用代金券", text(pay, R.id.fav_hint_text));

        click(pay, R.id.fav_layout);
        // The coupon list is started for a result; closing it with the back button and handing the
        // result back is what fills in the coupon hint.
        CouponActivity coupons = forResult(pay, CouponActivity.class);
        ListView list = (ListView) coupons.findViewById(R.id.mCouponlistview);
        waitFor("coupons", () -> list.getAdapter().getCount() == 2);
        assertEquals("订场代金券", ((TextView) list.getChildAt(0).findViewById(R.id.tv_couponName)).getText().toString());
        clickItem(list, 0);
        coupons.findViewById(R.id.navLeftBtn).performClick();
        giveBack(pay, coupons);
        // The chosen coupon is worth 20, so the 300 price drops to 280.
        assertEquals("20.0", text(pay, R.id.fav_hint_text));
        assertEquals("￥280.0", text(pay, R.id.footer_sumPrice_text));

        // The balance covers all 280, so nothing is left for a channel to pay.
        payWithBalance(pay);
        assertEquals("￥0.0", text(pay, R.id.footer_sumPrice_text));
        // Advances the main looper by one second before the details screen is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        OrderDetails details = next(pay, OrderDetails.class);
        // The order row records the coupon part and the balance part separately (20 + 280 = 300),
        // along with the coupon code used.
        Db.Row o = lastOrder(4001);
        assertEquals("4 1 乐奇宝 20 280 LQ7001", o.str("orderStatus") + " " + o.str("isPay") + " " + o.str("payChannel") + " "
                + o.lng("couponPrice") + " " + o.lng("lqbPrice") + " " + o.str("couponCode"));
        // Only the balance part is charged, 500 - 280 = 220, and the coupon row is marked used.
        assertEquals(220.0, balance(4001), 0.001);
        assertEquals("1", server.db.first("coupons", "couponCode", "LQ7001").str("isUsed"));
        ViewGroup paid = (ViewGroup) details.findViewById(R.id.pricelayout);
        waitFor("the paid order shown", () -> paid.getChildCount() > 0);
        // Each child of the price layout is one label-and-amount pair. Joining them checks both
        // the lines and their order: the total first, then the balance part, then the coupon.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < paid.getChildCount(); i++) {
            rows.append(text(paid.getChildAt(i), R.id.moenytype)).append(text(paid.getChildAt(i), R.id.money)).append("\n");
        }
        assertEquals("总计: ￥300.0 (折前价)\n乐奇宝: ￥280.0\n代金券: ￥20.0\n", rows.toString());

        // the back key, after the order loaded, still tells the payment caller
        details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The last broadcast sent is the one the back key produced, and it carries index 4.
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.velrelia.jspackage.ORDER_INDEX 4", last.getAction() + " " + last.getIntExtra("index", -1));
    }

    @Test
    public void aThirdPartyPaymentStaysUnpaidUntilTheChannelReportsItPaid() {
        loginAs("13800000001");
        SelectVenueActivity select = openDay("福田体育公园足球场", 1);
        click(cell(select, "11:00", 0));
        PayChannelActivity pay = toPayScreen(select);
        // Waiting for the balance text makes sure the screen has its data. With the balance switch
        // left off, paying goes to the cashier for the full 300.
        waitFor("balance", () -> text(pay, R.id.lqbBalance_text).endsWith("元"));
        click(pay, R.id.pay_bto);
        SDKPayActivity cashier = next(pay, SDKPayActivity.class);
        assertEquals("￥300.0", text(cashier, R.id.needPrice_text));
        // The next button opens the help screen and leaves the cashier in place, so its channel
        // list is still there to use.
        click(cashier, R.id.next);
        assertEquals("支付常见问题", ((TextView) next(cashier, PayProblemActivity.class).findViewById(R.id.mytext)).getText().toString());
        ListView channels = (ListView) cashier.findViewById(R.id.pay_listview);
        clickItem(channels, 0);
        // This first channel payment ends in failure, and the failure dialog can appear after a
        // delay.
        payByChannel(cashier);
        waitDelayed("the failure", () -> shownDialog(R.id.content) != null);
        assertEquals("支付失败！", dialogText(R.id.content));
        // A failed payment releases the slot through the delete request and leaves no new order,
        // so the user keeps the three seeded orders and the 500 balance.
        waitFor("the slot released", () -> server.last("venue/delVenueFieldSale.html") != null);
        settle();
        assertEquals("only the seed orders", 3, server.db.where("orders", "userId", 4001).size());
        assertEquals(500.0, balance(4001), 0.001);

        // once more by 通联, and the channel reports it paid
        click(cashier.findViewById(R.id.shrink_layout));
        // Expanding the list shows all five channels, and the channel at position 3 is the one set
        // to report success.
        assertEquals(5, channels.getAdapter().getCount());
        APPayAssistEx.setNextResult("allinpay_pay_success");
        clickItem(channels, 3);
        payWith(cashier, APPayAssistEx.class, "APPayAssistEx");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The channel payment is recorded on the order as a 300 channel price, while the balance
        // stays at 500.
        next(cashier, OrderDetails.class);
        Db.Row o = lastOrder(4001);
        assertEquals("4 1 通联 300", o.str("orderStatus") + " " + o.str("isPay") + " " + o.str("payChannel") + " " + o.lng("channelPrice"));
        assertEquals(500.0, balance(4001), 0.001);
    }
}
