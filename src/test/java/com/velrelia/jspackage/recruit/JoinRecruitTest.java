/*
 * Takes a player through joining a venue's recruit, from the venue page through the recruit list
 * and details to the sign-up screen, and then pays from the balance. signUpScreen and
 * payWithBalance are shared with RecruitRulesTest. The test first lets the recruit fill up behind
 * the screen's back, so the first payment is refused and the balance stays the same. It then pays
 * for one place and checks the stored sign-up, the debited balance and the success broadcast.
 */
package com.velrelia.jspackage.recruit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.RecruitDetails;
import com.velrelia.jspackage.activity.RecruitPayActivity;
import com.velrelia.jspackage.activity.VenueRecruitActivity;

import org.junit.Test;

import java.util.List;

import server.Db;

public class JoinRecruitTest extends RecruitTestBase {

    /** The sign-up screen of the first recruit a venue lists. */
    static RecruitPayActivity signUpScreen(String venue, int row) {
        VenueRecruitActivity recruits = next(openVenueClick(venue), VenueRecruitActivity.class);
        ListView list = rows(recruits.findViewById(R.id.recruit_list));
        // The count includes the pull list's header, so more than 2 means recruit rows have
        // loaded, and row 1 is the first recruit.
        waitFor("recruits", () -> list.getAdapter().getCount() > 2);
        clickItem(list, row);
        RecruitDetails d = next(recruits, RecruitDetails.class);
        click(d, R.id.pay_bto);
        RecruitPayActivity pay = next(d, RecruitPayActivity.class);
        // The balance text ends in 元 only after the balance has been filled in, so waiting here
        // keeps the pay step from racing that load.
        waitFor("balance", () -> text(pay, R.id.lqbBalance_text).endsWith("元"));
        return pay;
    }

    /**
     * Opens the venue page and taps its recruit entry; callers pick up the VenueRecruitActivity
     * that this tap starts.
     */
    static android.app.Activity openVenueClick(String venue) {
        android.app.Activity v = openVenue(venue);
        click(v, R.id.recruit_layout);
        return v;
    }

    /** Pays with the balance and waits for what the pay call shows. */
    static void payWithBalance(RecruitPayActivity pay) {
        ((ToggleButton) pay.findViewById(R.id.ios_tb)).setChecked(true);
        // The dialog already showing is remembered so that the wait can tell a new answer from an
        // old one.
        Dialog before = shownDialog(R.id.content);
        // A rise in the request count proves the pay call went out; a finishing screen covers a
        // success that closes without a dialog.
        int calls = server.requests().size();
        click(pay, R.id.pay_bto);
        waitDelayed("pay answer", () -> server.requests().size() > calls
                && (shownDialog(R.id.content) != before || pay.isFinishing()));
    }

    @Test
    public void joinARecruitAndPayFromTheBalanceAfterItFilledUpOnce() {
        loginAs("13800000001");
        RecruitPayActivity pay = signUpScreen("南山文体中心足球场", 1);
        assertEquals("南山文体中心足球场 五人场 ￥30.0", text(pay, R.id.venue_name_text) + " " + text(pay, R.id.category_text) + " "
                + text(pay, R.id.sumPrice_text));
        ((EditText) pay.findViewById(R.id.nickname_eidt)).setText("三哥");
        ((EditText) pay.findViewById(R.id.number_edit)).setText("3");
        assertEquals("￥90.0", text(pay, R.id.sumPrice_text));
        // A paid sign-up of 2 is written straight into the db after the screen has loaded, so the
        // screen still accepts 3 places but the server now finds them over the limit.
        server.db.insert("skirmishers", new Db.Row().set("skirmisherId", 8390).set("recruitId", 8201).set("userId", 4002)
                .set("nickName", "小李").set("count", 2).set("price", 30).set("lqbPrice", 60).set("isPay", "1")
                .set("isCancel", "0").set("refunded", "0"));
        payWithBalance(pay);
        // Refused for lack of places, the payment takes nothing and the balance stays at 500.
        assertEquals("名额已满,请选择其他赛事", dialogText(R.id.content));
        assertEquals(500.0, balance(4001), 0.001);
        dialogClick(R.id.ok_bto);

        ((EditText) pay.findViewById(R.id.number_edit)).setText("1");
        // For one place the footer reads ￥0.0, so the whole 30 comes from the balance: 500 becomes
        // 470 further down, and 30 is stored as lqbPrice.
        assertEquals("￥0.0", text(pay, R.id.footer_sumPrice_text));
        payWithBalance(pay);
        waitDelayed("back to the app", pay::isFinishing);
        // The newest of this user's sign-up rows is the one just paid.
        List<Db.Row> mine = server.db.where("skirmishers", "userId", 4001);
        Db.Row k = mine.get(mine.size() - 1);
        assertEquals("8201 三哥 1 30", k.str("recruitId") + " " + k.str("nickName") + " " + k.str("count") + " " + k.lng("lqbPrice"));
        assertEquals(470.0, balance(4001), 0.001);
        // The pay screen broadcasts ORDER_INDEX with index 5 as its last broadcast, the signal
        // RecruitRulesTest shows opens the AA收款 page.
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.velrelia.jspackage.ORDER_INDEX 5", last.getAction() + " " + last.getIntExtra("index", -1));
    }
}
