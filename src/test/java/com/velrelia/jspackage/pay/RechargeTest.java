/*
 * Checks that a recharge adds to the balance only once the pay channel reports it paid. The first
 * attempt fails: it still records a charge row but leaves the balance at 500. The second attempt
 * is set to succeed, adds the 1000 and ends the screen.
 */
package com.velrelia.jspackage.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.lorvorix.R;
import com.pingplusplus.android.PaymentActivity;
import com.velrelia.jspackage.activity.MainActivity;
import com.velrelia.jspackage.activity.RechargeAcitivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class RechargeTest extends PayTestBase {

    @Test
    public void aRechargeBecomesBalanceOnlyWhenItIsPaid() {
        loginAs("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the tab that holds the recharge entry and settles before clicking that
        // entry.
        click(main, R.id.match_rb);
        settle();
        click(main, R.id.recharge_layout);
        RechargeAcitivity recharge = next(main, RechargeAcitivity.class);
        ListView pictures = (ListView) recharge.findViewById(R.id.advertlist);
        waitFor("recharge pictures", () -> pictures.getAdapter().getCount() == 2);
        // Grid item 1 fills the amount field with 1000.
        clickItem((GridView) recharge.findViewById(R.id.recharge_grid), 1);
        assertEquals("1000", text(recharge, R.id.edit_amount));
        clickItem((ListView) recharge.findViewById(R.id.paychannel_listview), 0);
        click(recharge, R.id.payconfirm_btn);
        // No result was set for this run, so the channel reports failure; the charge row is still
        // kept, with paid set to 0.
        payByChannel(recharge);
        assertEquals("充值失败！", dialogText(R.id.content));
        assertEquals(500.0, balance(4001), 0.001);
        assertEquals("1000 1 0", server.db.table("charges").get(0).lng("amount") + " "
                + server.db.table("charges").get(0).str("channel") + " " + server.db.table("charges").get(0).str("paid"));

        PaymentActivity.setNextResult("success");
        click(recharge, R.id.payconfirm_btn);
        payByChannel(recharge);
        // Worked: the balance of 500 plus the 1000 recharge makes 1500.
        assertEquals(1500.0, balance(4001), 0.001);
        // After a second of looper time the recharge screen has begun finishing itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(recharge.isFinishing());
    }
}
