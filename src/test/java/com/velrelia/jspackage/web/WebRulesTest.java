/*
 * Tests the rules behind the web bridge: payment requests the server refuses, the service-time
 * pickers, and how the web screens treat links to other sites. It also covers calls started from a
 * page thread and the orders tab when it is empty or the session has expired. Each case drives the
 * bridge object found behind a screen's view, then reads what the app shows or what the fake
 * server stored. Page callbacks are checked through the last URL loaded, which is the javascript
 * call the bridge builds.
 */
package com.velrelia.jspackage.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.BaoxianDetailActivity;
import com.velrelia.jspackage.activity.DateSelectActivity;
import com.velrelia.jspackage.activity.DateSettingSelectActivity;
import com.velrelia.jspackage.activity.PayOrderByAilpay;
import com.velrelia.jspackage.activity.SDKPayActivity;
import com.velrelia.jspackage.activity.UserLoginActivity;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.fragment.BaoxianFragment;
import com.velrelia.jspackage.fragment.WebViewFragment;
import com.velrelia.jspackage.fragment.WebViewFragment2;
import com.velrelia.jspackage.fragment.YueFragment;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.LocalDate;

/** The rules the bridge's jobs rest on: what the pay calls refuse, the providers' time rules, the orders tab's states. */
public class WebRulesTest extends WebTestBase {

    /**
     * Opens the bridge's web screen on url with the share button turned off and the back button
     * turned on.
     */
    private static BaoxianDetailActivity page(String url) {
        return open(BaoxianDetailActivity.class, new Intent().putExtra("url", url)
                .putExtra("needShareButton", "0").putExtra("needBackButton", "1"));
    }

    /** Pays what the page asks in the cashier it opens and returns the message shown (the payment not started). */
    private static String refused(BaoxianDetailActivity page, String type, String json) {
        // Tries payment index 0 and expects it not to succeed; the message is read from the latest
        // dialog, so any earlier dialog is ignored.
        BaoxianDetailActivity js = bridge(page.getWindow().getDecorView());
        js.appPay(type, json);
        SDKPayActivity cashier = open(SDKPayActivity.class, started(page, SDKPayActivity.class));
        assertNull("paid", payIn(cashier, 0));
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.content));
    }

    /**
     * Builds the TIM pay request by string concatenation, with lkb left unquoted as a number and
     * pic fixed at 1.
     */
    private static String tim(User me, int event, int team, int lkb) {
        return "{\"token\":\"" + me.getToken() + "\",\"eventId\":\"" + event + "\",\"userTeamId\":\"" + team + "\",\"lkb\":" + lkb + ",\"pic\":1}";
    }

    @Test
    public void payCallsThatAreRefused() throws Exception {
        User me = loginAs("13800011501");
        BaoxianDetailActivity page = page(PostHttpUrl.nav_timMatchIndex + "?city=深圳市");
        // A balance use of 900 is refused against the user's 800, and the balance stays whole.
        assertEquals("乐奇宝余额不足", refused(page, "TIM", tim(me, 11301, 11201, 900)));
        assertEquals(800.0, server.db.first("users", "userId", 11501).dbl("balance"), 0.001);
        // Team 4201 is refused for this user because the user is not its captain.
        assertEquals("只有队长才能为球队报名", refused(page, "TIM", tim(me, 11302, 4201, 0)));

        BaoxianDetailActivity js = bridge(page.getWindow().getDecorView());
        js.appPay("TIM", tim(me, 11301, 11201, 100));
        SDKPayActivity cashier = open(SDKPayActivity.class, started(page, SDKPayActivity.class));
        // This first channel payment fails.
        payIn(cashier, 0);
        assertEquals("支付失败！", text(ShadowDialog.getLatestDialog().findViewById(R.id.content)));
        // the cancelled payment takes no balance and holds no place; paid, the next one does
        assertEquals("0", server.db.first("timOrders", "orderNo", 11405).str("status"));
        assertEquals(800.0, server.db.first("users", "userId", 11501).dbl("balance"), 0.001);
        // One place stays open after the failed payment. The successful payment below takes it, so
        // team 11202 then finds the match full.
        assertHas(fetch(PostHttpUrl.nav_timMatchIndex + "?city=深圳市"), "剩余名额1");
        js.appPay("TIM", tim(me, 11301, 11201, 100));
        PaymentActivity.setNextResult("success");
        payIn(open(SDKPayActivity.class, started(page, SDKPayActivity.class)), 0);
        // The same team paying again is refused as already entered.
        assertEquals("该球队已报名本场比赛", refused(page, "TIM", tim(me, 11301, 11201, 0)));
        assertEquals("本场名额已满", refused(page, "TIM", tim(me, 11301, 11202, 0)));

        // Dates are built from today so that the checks hold on any run: yesterday is too early as
        // a start, and 20:00 to 21:00 two days on is outside what the provider offers.
        String yesterday = LocalDate.now().minusDays(1).toString();
        assertEquals("起保日期不能早于今天", refused(page, "INSURANCE", "{\"token\":\"" + me.getToken() + "\",\"insId\":\"11801\","
                + "\"count\":\"1\",\"insuredName\":\"周八\",\"idCard\":\"440301198808081234\",\"startDate\":\"" + yesterday + "\",\"countPic\":\"5\"}"));
        String day = LocalDate.now().plusDays(2).toString();
        assertEquals("所选时间已被预约或不在服务时间内", refused(page, "YUE", "{\"startDate\":\"" + day + "\",\"endDate\":\"" + day
                + "\",\"startTime\":\"20:00\",\"endTime\":\"21:00\",\"cost\":\"100\",\"userId\":\"" + me.getToken() + "\",\"tusrId\":\"11001\"}"));

        // Changing the stored token makes the user's token stale, so the server answers that the
        // login has expired.
        server.db.first("users", "userId", 11501).set("token", "signed-in-elsewhere");
        assertEquals("您的登录信息已过期", refused(page, "TIM", tim(me, 11302, 11201, 0)));
        // The cashier is the last activity the app tracks, and confirming the dialog sends it to
        // the login screen.
        SDKPayActivity last = (SDKPayActivity) app().activityList.get(app().activityList.size() - 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_bto).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Each of the three web screens must hand another site's link to a browser and keep its own
     * page, while a link to the app's own site loads in place.
     */
    @Test
    public void otherSitesStayOutOfTheBridgeScreens() throws Exception {
        loginAs("13800000001");
        BaoxianFragment list = open(BaoxianFragment.class, new Intent());
        Activity[] screens = {page(PostHttpUrl.nav_timMatchIndex + "?city=深圳市"), list, open(YueFragment.class, new Intent())};
        for (Activity screen : screens) {
            WebView wv = (WebView) screen.findViewById(R.id.wv1);
            String shown = lastUrl(screen);
            assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://other.example/a.html"));
            assertEquals(shown, lastUrl(screen));
            Intent browser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + " http://other.example/a.html", browser.getAction() + " " + browser.getData());
            shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, PostHttpUrl.insureList);
            assertEquals(PostHttpUrl.insureList, lastUrl(screen));
        }

        // a session value with a quote reaches the page's callback as one string
        BaoxianFragment js = bridge(list.getWindow().getDecorView());
        // it's must arrive escaped as it\'s inside the single-quoted javascript argument.
        js.setSession("note", "it's");
        js.getSession("note", "onNote");
        settle();
        assertEquals("javascript:lorvorixAppObjCallback('onNote','it\\'s')", lastUrl(list));

        // the older web pay screen takes a pay result only from the pay site's pages
        PayOrderByAilpay pay = open(PayOrderByAilpay.class, new Intent().putExtra("payType", "charge_pay"));
        WebView wv = (WebView) pay.findViewById(R.id.webview);
        // The page object is the interface registered under local_obj; showSource is found by
        // reflection and made accessible because the test cannot name that object's class.
        Object page = shadowOf(wv).getJavascriptInterface("local_obj");
        Method showSource = page.getClass().getMethod("showSource", String.class);
        showSource.setAccessible(true);
        // A success text from a page on another host leaves the screen open.
        shadowOf(wv).getWebViewClient().onPageStarted(wv, "http://other.example/paid.html", null);
        showSource.invoke(page, "尊敬的蓝湾体育用户,恭喜您,支付成功!");
        assertFalse(pay.isFinishing());
        // The same text from the payment host sets result code 8.
        shadowOf(wv).getWebViewClient().onPageStarted(wv, "http://payment.example/paid.html", null);
        showSource.invoke(page, "尊敬的蓝湾体育用户,恭喜您,支付成功!");
        assertEquals(8, shadowOf(pay).getResultCode());
    }

    /**
     * Calls each of the three bridges with numbers padded by spaces. Each call must reach the main
     * thread, ask with the trimmed number, and dial only after OK.
     */
    @Test
    public void aCallThePageAsksFromItsOwnThreadIsConfirmedThenDialled() throws Exception {
        loginAs("13800000001");
        Fragment orders = ordersTab();
        BaoxianDetailActivity detail = bridge(page(PostHttpUrl.nav_timMatchIndex + "?city=深圳市").getWindow().getDecorView());
        WebViewFragment yue = bridge(ordersPage(orders, 1, WebViewFragment.class).getView());
        WebViewFragment2 insurance = bridge(ordersPage(orders, 2, WebViewFragment2.class).getView());
        Runnable[] calls = {() -> detail.appCallPhone(" 0755-8880 "), () -> yue.appCallPhone(" 0755-8881 "),
                () -> insurance.appCallPhone(" 0755-8882 ")};
        for (int i = 0; i < calls.length; i++) {
            Thread page = new Thread(calls[i]); // the page's script calls the bridge on a thread of its own
            page.start();
            page.join();
            // Settling after the join lets the work posted to the main thread show its dialog.
            settle();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("0755-888" + i, text(ask.findViewById(R.id.content)));
            ask.findViewById(R.id.ok_bto).performClick();
            Intent dial = shadowOf(app()).getNextStartedActivity();
            // Index i gives the expected number, 0755-888 followed by i, without the spaces that
            // were passed in.
            assertEquals(Intent.ACTION_DIAL + " tel:0755-888" + i, dial.getAction() + " " + dial.getDataString());
        }
    }

    /**
     * Checks provider 11002's time rules on both time pickers.
     */
    @Test
    public void theTimeScreensKeepTheProvidersRules() {
        loginAs("13800000001");
        BaoxianDetailActivity page = page(PostHttpUrl.nav_trystSubmit + "?tusrId=11002");
        BaoxianDetailActivity js = bridge(page.getWindow().getDecorView());
        js.selectServiceTime("11002", "onTime");
        DateSelectActivity times = open(DateSelectActivity.class, started(page, DateSelectActivity.class));
        GridView days = (GridView) times.findViewById(R.id.time_grid);
        LocalDate d = LocalDate.now();
        int first = -1;
        // Walks the 14 days from today. Weekend days must use one text colour and weekdays
        // another, except the first weekend day, which is shown white instead.
        for (int i = 0; i < 14; i++, d = d.plusDays(1)) {
            boolean weekend = d.getDayOfWeek().getValue() >= 6;
            if (weekend && first < 0) first = i;
            View day = days.getAdapter().getView(i, null, days);
            if (i != first) assertEquals(d.toString(), weekend ? 0xff080808 : 0xffcfcfcf, ((TextView) day.findViewById(R.id.date_week)).getCurrentTextColor());
        }
        assertEquals(Color.WHITE, ((TextView) days.getAdapter().getView(first, null, days).findViewById(R.id.date_week)).getCurrentTextColor());
        GridView grid = (GridView) times.findViewById(R.id.date_grid);
        // Cells 28 and 31 give a 1.5 hour span, which is below the 2 hours the provider needs, so
        // next is refused with a toast.
        grid.performItemClick(null, 28, 28);
        grid.performItemClick(null, 31, 31);
        assertEquals("14:00-15:30共 1.5 个小时", text(times.findViewById(R.id.timeselect)));
        times.findViewById(R.id.next).performClick();
        assertEquals("服务者要求2.0小时起约", ShadowToast.getTextOfLatestToast());

        js.setServiceTime("{\"1\":\"08:00_08:30\"}", "onSet");
        Intent ask = started(page, DateSettingSelectActivity.class);
        DateSettingSelectActivity week = open(DateSettingSelectActivity.class, ask);
        GridView cells = (GridView) week.findViewById(R.id.date_grid);
        // Cell 17 is shown white when the screen opens.
        assertEquals(Color.WHITE, cell(cells, 17).getCurrentTextColor());
        // Selecting cell 19 leaves that day with a run shorter than an hour, which is refused. A
        // second click on 19 undoes the selection, so the page gets back exactly the value it
        // passed in.
        cells.performItemClick(null, 19, 19);
        week.findViewById(R.id.next).performClick();
        assertEquals("周一有连续时间不够1小时", ShadowToast.getTextOfLatestToast());
        cells.performItemClick(null, 19, 19);
        week.findViewById(R.id.next).performClick();
        deliver(page, ask, week);
        assertEquals("javascript:lorvorixAppObjCallback('onSet','{\"1\":\"08:00_08:30\"}')", lastUrl(page));
    }

    /**
     * An empty order list shows its tip and a button that leads to the tournament index. An
     * expired session shows a dialog whose OK logs the user out and opens the login screen.
     */
    @Test
    public void sanjiaoOrdersEmptyOrExpired() {
        loginAs("13800000002");
        View tab = ordersTab().getView();
        // Each poll advances the clock by 100 ms, so delayed loading can finish while the test
        // waits.
        waitFor("the empty list", () -> {
            later(100);
            return tab.findViewById(R.id.neterror_layout).getVisibility() == View.VISIBLE;
        });
        assertEquals("您还没有三角赛订单,可点击下方按钮参赛报名", text(tab.findViewById(R.id.error_tip)));
        tab.findViewById(R.id.netlick_btn).performClick();
        // The tab's context is the hosting activity, and that activity is the one that starts the
        // index page.
        Intent index = started((android.app.Activity) tab.getContext(), BaoxianDetailActivity.class);
        assertEquals(PostHttpUrl.nav_timMatchIndex + "?city=深圳市", index.getStringExtra("url"));

        loginAs("13800000001");
        // The token is changed after login so that the orders request is answered as expired.
        server.db.first("users", "userId", 4001).set("token", "signed-in-elsewhere");
        Fragment orders = ordersTab();
        waitFor("the expiry message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的登录信息已过期,请重新登录", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // A null user id and an empty one both count as logged out.
        assertEquals("", app().getUser_2().getUserId() == null ? "" : app().getUser_2().getUserId());
        assertEquals(UserLoginActivity.class.getName(), started(orders.getActivity(), UserLoginActivity.class).getComponent().getClassName());
    }
}
