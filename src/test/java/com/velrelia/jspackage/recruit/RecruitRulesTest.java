/*
 * Checks the rules around recruits across several screens. A player may sign up only once, and the
 * organizer may not sign up for their own recruit. A sign-up paid through a pay channel counts
 * only after the channel reports success. A team AA can be started from an order's red envelope
 * dialog. The order picker needs a valid login. No one may withdraw or cancel close to or after
 * the start. The success broadcast opens the AA收款 page. Most of the flows go through
 * JoinRecruitTest's and PublishRecruitTest's helpers and check the outcome in server.db.
 */
package com.velrelia.jspackage.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.lorvorix.R;
import com.pingplusplus.android.PaymentActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.velrelia.jspackage.activity.AttenRecruitDetailsActivity;
import com.velrelia.jspackage.activity.MainActivity;
import com.velrelia.jspackage.activity.MatchSelectActivity;
import com.velrelia.jspackage.activity.OrderDetails;
import com.velrelia.jspackage.activity.RecruitDetails;
import com.velrelia.jspackage.activity.RecruitPayActivity;
import com.velrelia.jspackage.activity.SDKPayActivity;
import com.velrelia.jspackage.activity.SendRecruitDetailsActivity;
import com.velrelia.jspackage.activity.VenueRecruitActivity;
import com.velrelia.jspackage.utils.BroadCastUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;

import server.Db;

public class RecruitRulesTest extends RecruitTestBase {

    /**
     * Reaches a venue's recruit list the same way as signUpScreen and waits until rows beyond the
     * header have loaded.
     */
    static ListView venueRecruits(String venue) {
        VenueRecruitActivity recruits = next(JoinRecruitTest.openVenueClick(venue), VenueRecruitActivity.class);
        ListView list = rows(recruits.findViewById(R.id.recruit_list));
        waitFor("recruits", () -> list.getAdapter().getCount() > 2);
        return list;
    }

    @Test
    public void oneSignUpPerPlayerAndNoneForTheOrganizer() {
        loginAs("13800000001");
        // Row 2 is a recruit this player has already joined, so paying again is answered with 已经报名
        // and the player keeps a single sign-up.
        RecruitPayActivity pay = JoinRecruitTest.signUpScreen("南山文体中心足球场", 2);
        ((EditText) pay.findViewById(R.id.nickname_eidt)).setText("三哥");
        JoinRecruitTest.payWithBalance(pay);
        assertEquals("已经报名", dialogText(R.id.content));
        assertEquals(1, server.db.where("skirmishers", "userId", 4001).size());

        // The organizer's own recruit sits on row 1; its pay button is not clickable.
        loginAs("13800008001");
        ListView list = venueRecruits("南山文体中心足球场");
        clickItem(list, 1);
        // The list's context is the recruit list activity, which next needs in order to find the
        // details screen it started.
        RecruitDetails own = next((Activity) list.getContext(), RecruitDetails.class);
        assertFalse(own.findViewById(R.id.pay_bto).isClickable());
    }

    /** More than the balance covers goes to the cashier: the sign-up waits unpaid and counts once the channel reports it paid. */
    @Test
    public void signUpByAPayChannelCountsOnlyOncePaid() {
        loginAs("13800000002");
        RecruitPayActivity pay = JoinRecruitTest.signUpScreen("南山文体中心足球场", 1);
        ((EditText) pay.findViewById(R.id.nickname_eidt)).setText("小李");
        ((ToggleButton) pay.findViewById(R.id.ios_tb)).setChecked(true);
        // With the balance toggle on, this tap leads to the SDKPayActivity cashier instead of
        // paying at once, and the cashier asks for the full ￥30.0.
        click(pay, R.id.pay_bto);
        SDKPayActivity cashier = next(pay, SDKPayActivity.class);
        assertEquals("￥30.0", text(cashier, R.id.needPrice_text));
        Intent charge = charge(cashier);
        // Choosing a channel already stores the sign-up, with isPay 0, one place and the nickname
        // entered.
        Db.Row k = server.db.where("skirmishers", "userId", 4002).get(0);
        assertEquals("0 1 小李", k.str("isPay") + " " + k.str("count") + " " + k.str("nickName"));
        // The first channel in the cashier's list is sent as payChannel 1.
        assertEquals("1", server.last("recruitPay/payForRecruit.html").params.get("payChannel"));
        // A fail result sent back in pay_result shows 支付失败！, and the recruit still counts 2 signed
        // up because the unpaid row does not count.
        shadowOf(cashier).receiveResult(charge, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        waitDelayed("failure", () -> shownDialog(R.id.content) != null);
        assertEquals("支付失败！", dialogText(R.id.content));
        assertEquals("罗湖飞鹰 五人场 ￥30 约5人 已报2人", VenueRecruitsTest.row(venueRecruits("南山文体中心足球场").getChildAt(1)));

        // paid through the channel on a second try, the sign-up counts
        PaymentActivity.setNextResult("success");
        charge = charge(cashier);
        PaymentActivity standIn = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        shadowOf(cashier).receiveResult(charge, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
        // Each charge stores a row of its own, so the second try is at index 1; now marked paid,
        // it raises the count from 2 to 3.
        assertEquals("1", server.db.where("skirmishers", "userId", 4002).get(1).str("isPay"));
        assertEquals("罗湖飞鹰 五人场 ￥30 约5人 已报3人", VenueRecruitsTest.row(venueRecruits("南山文体中心足球场").getChildAt(1)));
    }

    /** Picks the cashier's first channel and waits for the charge it hands the pay stand-in. */
    static Intent charge(SDKPayActivity cashier) {
        // Position 0 is the first channel, which makes the cashier start WXPayEntryActivity.
        clickItem((ListView) cashier.findViewById(R.id.pay_listview), 0);
        // A one-element array lets the wait's lambda keep the intent it found.
        Intent[] charge = new Intent[1];
        waitFor("charge", () -> {
            ShadowActivity.IntentForResult i = shadowOf(cashier).getNextStartedActivityForResult();
            // Other starts are taken from the queue and skipped until the one for
            // WXPayEntryActivity appears.
            if (i != null && i.intent.getComponent().getClassName().endsWith("WXPayEntryActivity")) charge[0] = i.intent;
            return charge[0] != null;
        });
        return charge[0];
    }

    /** The red envelope dialog of an order offers a team AA first; the AA then goes out with the envelope. */
    @Test
    public void teamAAStartedFromTheRedEnvelopeIsShared() {
        loginAs("13800000001");
        OrderDetails d = orderPage("6504");
        click(d, R.id.attenbtn);
        // In the red envelope dialog cancel_bto is labelled 马上去设置 and leads to the AA form rather
        // than closing.
        assertEquals("马上去设置", dialogText(R.id.cancel_bto));
        dialogClick(R.id.cancel_bto);
        android.app.Dialog form = shownDialog(R.id.btn_share);
        // The form opens with 7 places at 21 each.
        assertEquals("7 21", text(form.findViewById(R.id.recruitcount)) + " " + text(form.findViewById(R.id.recruitmoney)));
        click(form.findViewById(R.id.btn_share));
        waitFor("AA", () -> server.last("recruitTeamMember/addTeamAA.html") != null);
        settle();
        // The AA is sent with isRedEnvelope 1 and stored with the form's 7 and 21; the share that
        // follows targets the order's red envelope page.
        assertEquals("1 7 21", server.last("recruitTeamMember/addTeamAA.html").params.get("isRedEnvelope") + " "
                + server.db.where("recruits", "orderId", "6504").get(0).str("recruitNum") + " "
                + server.db.where("recruits", "orderId", "6504").get(0).str("recruitPrice"));
        assertEquals("http://sportapp.example/activity/red/index.html?orderId=6504",
                UMSocialService.getLastShare().get(SHARE_MEDIA.WEIXIN).getTargetUrl());
        // With an AA on the order, its second button turns into 查看报名队友.
        assertEquals("查看报名队友", text(d, R.id.button2));
    }

    @Test
    public void ordersToRecruitForNeedAValidLogin() {
        loginAs("13800000001");
        // Overwriting the stored token means the client's token no longer matches, so the picker's
        // order request answers with the expired-login alert and the list stays empty.
        server.db.first("users", "userId", 4001).set("token", "elsewhere");
        FragmentActivity page = PublishRecruitTest.aaPage();
        click(page, R.id.netlick_btn);
        MatchSelectActivity select = next(page, MatchSelectActivity.class);
        settle();
        assertEquals("您的登录信息已过期，请重新登录", alertText());
        assertEquals(0, ((ListView) select.findViewById(R.id.listView)).getAdapter().getCount());
    }

    /** A player may not withdraw within 3 hours of the start, nor an organizer cancel once the match has begun. */
    @Test
    public void noWithdrawingCloseToTheStart() {
        // 2 hours ahead falls inside the 3-hour window; the date comes from the same time value,
        // so a start after midnight still gets the right day.
        LocalDateTime soon = LocalDateTime.now().plusHours(2);
        server.db.first("orders", "orderID", "8103").set("raceDate", soon.toLocalDate().toString())
                .set("startTime", String.format("%02d:%02d", soon.getHour(), soon.getMinute()));
        loginAs("13800000001");
        FragmentActivity page = PublishRecruitTest.aaPage();
        // Row 1 of the joined tab is taken to be the recruit on order 8103, whose start has just
        // been moved.
        ListView joined = JoinedRecruitsTest.joinedTab(page);
        clickItem(joined, 1);
        AttenRecruitDetailsActivity d = Robolectric.buildActivity(AttenRecruitDetailsActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        click(d, R.id.button1);
        // The refusal comes as a toast and the details screen stays open.
        assertEquals("离比赛开始3小时内不能取消", ShadowToast.getTextOfLatestToast());

        // A start 10 minutes ago means the match has begun; the list then shows 已结束 and the cancel
        // button only toasts.
        LocalDateTime begun = LocalDateTime.now().minusMinutes(10);
        server.db.first("orders", "orderID", "8101").set("raceDate", begun.toLocalDate().toString())
                .set("startTime", String.format("%02d:%02d", begun.getHour(), begun.getMinute()));
        loginAs("13800008001");
        ListView sent = rows(PublishRecruitTest.aaPage().findViewById(R.id.listView));
        assertEquals("已结束", text(sent.getChildAt(1).findViewById(R.id.status_text)));
        clickItem(sent, 1);
        SendRecruitDetailsActivity mine = Robolectric.buildActivity(SendRecruitDetailsActivity.class,
                shadowOf((Activity) sent.getContext()).getNextStartedActivityForResult().intent).setup().get();
        click(mine, R.id.cancel_btn);
        assertEquals("比赛开始后不能取消", ShadowToast.getTextOfLatestToast());
    }

    /** What the pay screens broadcast on success (ORDER_INDEX 5) opens the orders tab's AA收款 page, also when the
     *  orders tab was opened before on another page. */
    @Test
    public void paidSignUpOpensTheAAPage() {
        loginAs("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.resever_rb);
        // The orders tab fills its pager asynchronously, so the test waits for an adapter before
        // it moves pages.
        waitDelayed("orders tab", () -> main.findViewById(R.id.pager) instanceof ViewPager
                && ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Page 4 and then another tab are chosen first, so the broadcast's index 5 must both
        // switch the tab back and turn the pager to AA收款.
        pager.setCurrentItem(4);
        click(main, R.id.venue_rb);
        BroadCastUtils.sendMyBroadCast2(main, "com.velrelia.jspackage.ORDER_INDEX", 5);
        settle();
        assertEquals("AA收款", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertEquals(true, ((android.widget.RadioButton) main.findViewById(R.id.resever_rb)).isChecked());
    }
}
