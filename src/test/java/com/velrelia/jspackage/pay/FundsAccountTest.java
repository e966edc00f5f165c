/*
 * Checks CapitalActivity, the funds account screen, for seed user 4001. It shows the balance, the
 * coupon count and the card count, and opens the withdraw, card and invoice screens. The balance
 * is fetched again when the withdraw page returns. The second test adds coupons on CouponActivity
 * by code: an unknown code is refused, and a known one is added and the list reloads.
 */
package com.velrelia.jspackage.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.BaoxianDetailActivity;
import com.velrelia.jspackage.activity.CapitalActivity;
import com.velrelia.jspackage.activity.CardActivity;
import com.velrelia.jspackage.activity.CouponActivity;
import com.velrelia.jspackage.activity.InvoListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FundsAccountTest extends PayTestBase {

    /**
     * Logs in before building the screen, so its requests carry that user's session. The screen is
     * settled so its figures have arrived.
     */
    static CapitalActivity openFundsAccount() {
        loginAs("13800000001");
        CapitalActivity capital = Robolectric.buildActivity(CapitalActivity.class).setup().get();
        settle();
        return capital;
    }

    @Test
    public void fundsAccountShowsBalanceCouponsAndCards() {
        CapitalActivity capital = openFundsAccount();
        // The seed user has a balance of 500.0, two coupons and one card.
        assertEquals("500.0 2张 1张", text(capital, R.id.balance) + " " + text(capital, R.id.balance1) + " " + text(capital, R.id.balance2));

        click(capital, R.id.recharge_layout);
        Intent withdraw = shadowOf(capital).getNextStartedActivity();
        assertEquals(BaoxianDetailActivity.class.getName(), withdraw.getComponent().getClassName());
        // The withdraw page gets the userId only, with no token.
        assertEquals("http://sportapp.example/order_pay/wx_page/nav_withdrawIndex.html?userId=4001", withdraw.getStringExtra("url"));
        server.db.first("users", "userId", 4001).set("balance", 520.0);     // changed while the page was open
        // Even a canceled result makes the screen fetch the balance again, so the 520.0 written on
        // the server shows.
        shadowOf(capital).receiveResult(withdraw, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("520.0", text(capital, R.id.balance));
        click(capital, R.id.card_layout);
        assertEquals(CardActivity.class.getName(), shadowOf(capital).getNextStartedActivity().getComponent().getClassName());
        click(capital, R.id.invo_layout);
        assertEquals(InvoListActivity.class.getName(), shadowOf(capital).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addACouponByItsCode() {
        CapitalActivity capital = openFundsAccount();
        click(capital, R.id.coupons_layout);
        CouponActivity coupons = next(capital, CouponActivity.class);
        ListView list = (ListView) coupons.findViewById(R.id.mCouponlistview);
        // Coupons load after the screen opens, so the test waits for both seed coupons.
        waitFor("coupons", () -> list.getAdapter().getCount() == 2);

        ((EditText) coupons.findViewById(R.id.code_et)).setText("LQ9999");
        click(coupons, R.id.cofirm_addcoupon);
        // Waits until the check reaches the server, then settles so the answer's alert is shown.
        waitFor("the check", () -> server.last("coupon/isThisCouponUserful.html") != null);
        settle();
        assertEquals("代金券编码不存在", confirmAlert());
        // A refused code leaves the list at two.
        assertEquals(2, list.getAdapter().getCount());

        ((EditText) coupons.findViewById(R.id.code_et)).setText("LQ7100");
        click(coupons, R.id.cofirm_addcoupon);
        settle();
        assertEquals("代金券添加成功", confirmAlert());
        // After a code is added, the list reloads to three, and the server row now belongs to user
        // 4001.
        waitFor("the list again", () -> list.getAdapter().getCount() == 3);
        assertEquals("4001", server.db.first("coupons", "couponCode", "LQ7100").str("userId"));
    }
}
