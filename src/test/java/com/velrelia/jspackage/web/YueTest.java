/*
 * Runs the app's 约 flows end to end against a test server whose database, server.db, the tests
 * seed and read back. Each test logs in by phone number, opens a screen and calls the page's
 * JavaScript bridge as the web page would. It then follows each activity that call starts,
 * checking the URL loaded, the HTML the server returns for it, widget texts and colors, and the
 * rows written. The two pay flows end in the SDKPayActivity cashier, with the pay SDK's next
 * answer set first through its setNextResult, so the payment succeeds before the stored order and
 * its page are checked.
 */
package com.velrelia.jspackage.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.allinpay.appayassistex.APPayAssistEx;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.BaoxianDetailActivity;
import com.velrelia.jspackage.activity.DateSelectActivity;
import com.velrelia.jspackage.activity.MainActivity;
import com.velrelia.jspackage.activity.SDKPayActivity;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.fragment.YueFragment;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.fragment.WebViewFragment;

import com.google.gson.JsonObject;
import com.pingplusplus.android.PaymentActivity;
import com.velrelia.jspackage.activity.DateSettingSelectActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;

import java.time.LocalDate;

import server.Db;

/** The 约 services: booking a provider, a batch request, a provider's times, the 约 orders tab. */
public class YueTest extends WebTestBase {

    /**
     * Books provider 11001 for two hours today around an existing paid booking, pays ￥50 from 乐奇宝
     * and ￥150 online through Allinpay, and checks the stored order and the detail page.
     */
    @Test
    public void bookAProviderAtFreeTimes() throws Exception {
        User me = loginAs("13800000001");
        String today = LocalDate.now().toString();
        // The paid (status 1) booking that blocks 10:00-11:00 today; it belongs to user 4002, the
        // user of postABatchRequest, not to the one logged in here.
        server.db.insert("serviceOrders", new Db.Row().set("tsoId", 11602).set("userId", 4002).set("tusrId", 11001)
                .set("serviceDate", today).set("startTime", "10:00").set("endTime", "11:00").set("status", 1));
        // So the loop below still expects 14:00 and 14:30 to be free.
        server.db.insert("serviceOrders", new Db.Row().set("tusrId", 11001).set("serviceDate", today) // unpaid: holds nothing
                .set("startTime", "14:00").set("endTime", "15:00").set("status", 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        YueFragment list = open(YueFragment.class, started(main, YueFragment.class));
        assertEquals(PostHttpUrl.nav_trystList + "?city=深圳市", lastUrl(list));
        // The provider booked below is listed at ￥100 an hour, the rate behind totalPrice 200 for
        // two hours in appPay.
        assertHas(fetch(lastUrl(list)), "李教练 教练 ￥100/小时 1小时起约");

        YueFragment listJs = bridge(list.getWindow().getDecorView());
        // Provider 11001's page is opened through the list's bridge, as a tap in the list page
        // would, and must start BaoxianDetailActivity.
        listJs.loadNextPage(PostHttpUrl.nav_trystSubmit + "?tusrId=11001", "1", "1");
        BaoxianDetailActivity page = open(BaoxianDetailActivity.class, started(list, BaoxianDetailActivity.class));
        assertHas(fetch(lastUrl(page)), "前职业球员，带队训练十年");
        BaoxianDetailActivity js = bridge(page.getWindow().getDecorView());
        // "onTime" names the JavaScript callback the picked times come back through, as the
        // javascript: URL checked after deliver shows.
        js.selectServiceTime("11001", "onTime");
        Intent pick = started(page, DateSelectActivity.class);
        DateSelectActivity times = open(DateSelectActivity.class, pick);
        GridView grid = (GridView) times.findViewById(R.id.date_grid);
        // Despite their ids, time_grid holds the days, today first, and date_grid holds the time
        // cells the loop checks.
        assertEquals("今天", text(((GridView) times.findViewById(R.id.time_grid)).getChildAt(0).findViewById(R.id.date_week)));
        String[] cells = getResources().getStringArray(R.array.times);
        for (int i = 0; i < cells.length; i++) {
            // Times are zero-padded "HH:MM" strings, so string order is time order. 08:00-11:30 is
            // free except 10:00 and 10:30, which the paid booking takes, and 14:00-15:30 is free.
            // For example "15:30" is below "16:00" and stays white, while "16:00" and every other
            // cell must be grey 0xff989898.
            boolean free = cells[i].compareTo("08:00") >= 0 && cells[i].compareTo("12:00") < 0 && !cells[i].startsWith("10:")
                    || cells[i].compareTo("14:00") >= 0 && cells[i].compareTo("16:00") < 0;
            assertEquals(cells[i], free ? Color.WHITE : 0xff989898, cell(grid, i).getCurrentTextColor());
        }
        grid.performItemClick(null, 18, 18);
        // 2.0 is the span 08:00 to 10:00 in hours; it stops at 10:00, where the paid booking
        // starts.
        assertEquals("08:00-10:00共 2.0 个小时", text(times.findViewById(R.id.timeselect)));
        times.findViewById(R.id.next).performClick();
        // deliver hands the picker's result to the page for the request started as pick; the page
        // then loads the callback with start, end, length and today's date.
        deliver(page, pick, times);
        assertEquals("javascript:lorvorixAppObjCallback('onTime','{\"startDate\":\"08:00\",\"endDate\":\"10:00\",\"diffDate\":\"2.0\","
                + "\"serviceDate\":\"" + today + "\"}')", lastUrl(page));

        // lkb 50 plus cost 150 make totalPrice 200, two hours at ￥100; userId carries the login
        // token, not the numeric id 4001.
        js.appPay("YUE", "{\"startDate\":\"" + today + "\",\"endDate\":\"" + today + "\",\"startTime\":\"08:00\",\"endTime\":\"10:00\","
                + "\"totalPrice\":\"200\",\"cost\":\"150\",\"lkb\":50,\"userId\":\"" + me.getToken() + "\",\"tusrId\":\"11001\","
                + "\"userName\":\"张三\",\"apiVersion\":\"1.6\",\"otherReq\":\"带标志桶\",\"venueId\":4101}");
        SDKPayActivity cashier = open(SDKPayActivity.class, started(page, SDKPayActivity.class));
        cashier.findViewById(R.id.shrink_layout).performClick();
        // Set before payIn, so the one Allinpay answer this payment gets is success; setNextResult
        // is used once and then falls back to cancel.
        APPayAssistEx.setNextResult("allinpay_pay_success");
        // payIn's second argument and the stored payChannel differ by one in both pay tests: 3
        // gives channel 4 here, 0 gives 1 in postABatchRequest.
        payIn(cashier, 3);
        Intent detail = started(cashier, BaoxianDetailActivity.class);
        // The new order is 11603, one past the seeded 11602, and the app opens its detail page
        // rather than the provider page.
        assertEquals(PostHttpUrl.nav_trystOrderInfo + "?tsoId=11603", detail.getStringExtra("url"));
        Db.Row order = server.db.first("serviceOrders", "tsoId", 11603);
        assertEquals(today + " 08:00 10:00 4", order.str("serviceDate") + " " + order.str("startTime") + " "
                + order.str("endTime") + " " + order.str("payChannel"));
        // User 4001 is the one logged in here, as the orders URL in myYueOrders shows for the same
        // phone number.
        assertEquals(450.0, server.db.first("users", "userId", 4001).dbl("balance"), 0.001);
        String shown = fetch(lastUrl(open(BaoxianDetailActivity.class, detail)));
        assertHas(shown, "备注：带标志桶");
        // The page repeats the split sent in appPay: ￥200 total, ￥50 from 乐奇宝, ￥150 online.
        assertHas(shown, "总价：￥200 乐奇宝：￥50 在线支付：￥150</p><p>状态：已支付");
    }

    /**
     * Posts a batch request for the 教练 role rather than a named provider over five days, paid in
     * full online through PaymentActivity, and checks the batch order and its enrolment page.
     */
    @Test
    public void postABatchRequest() throws Exception {
        User me = loginAs("13800000002");
        // Opened with an empty intent, unlike bookAProviderAtFreeTimes, which reaches the list
        // from the home grid.
        YueFragment list = open(YueFragment.class, new Intent());
        YueFragment listJs = bridge(list.getWindow().getDecorView());
        listJs.loadNextPage(PostHttpUrl.LOCALHOST2 + "wx_page/nav_trystBatch.html?city=深圳市", "0", "1");
        BaoxianDetailActivity page = open(BaoxianDetailActivity.class, started(list, BaoxianDetailActivity.class));
        assertHas(fetch(lastUrl(page)), "<li>教练 ￥90/小时</li>");

        BaoxianDetailActivity js = bridge(page.getWindow().getDecorView());
        // dateCount 5 covers 07-01 to 07-05 inclusive; singleServicePrice 180 is 2 hours at the
        // listed ￥90, and cost 900 is 5 × 180 with lkb 0, which the cashier shows as ￥900.0.
        js.appPay("QIANGDAN", "{\"rolesType\":\"教练\",\"serviceCity\":\"深圳市\",\"startDate\":\"2035-07-01\",\"endDate\":\"2035-07-05\","
                + "\"startTime\":\"18:00\",\"endTime\":\"20:00\",\"dateCount\":\"5\",\"hour\":\"2\",\"singleServicePrice\":\"180\","
                + "\"cost\":\"900\",\"lkb\":0,\"userId\":\"" + me.getToken() + "\",\"userName\":\"李四\",\"apiVersion\":\"1.6\","
                + "\"otherReq\":\"青训营\",\"venueId\":4102}");
        SDKPayActivity cashier = open(SDKPayActivity.class, started(page, SDKPayActivity.class));
        assertEquals("￥900.0", text(cashier.findViewById(R.id.needPrice_text)));
        // This pay route goes through PaymentActivity, so its setNextResult is the one that counts
        // here, not Allinpay's.
        PaymentActivity.setNextResult("success");
        payIn(cashier, 0);
        Intent enrolls = started(cashier, BaoxianDetailActivity.class);
        // The paid batch is 11701, and the app opens its enrolment list instead of an order
        // detail.
        assertEquals(PostHttpUrl.nav_enrollList + "?bsoId=11701", enrolls.getStringExtra("url"));
        Db.Row order = server.db.first("batchOrders", "bsoId", 11701);
        // User 4002 is the one logged in as 13800000002.
        assertEquals("4002 900.0 1", order.str("userId") + " " + order.str("price") + " " + order.str("payChannel"));
        String shown = fetch(lastUrl(open(BaoxianDetailActivity.class, enrolls)));
        assertHas(shown, "教练 2035-07-01至2035-07-05 每天18:00-20:00");
        assertHas(shown, "等待服务者报名");
        assertHas(shown, "状态：已支付");
    }

    /**
     * Logs in as a provider, edits the weekly service times of tusrId 11001 from the orders tab
     * and checks the serviceTime stored for it.
     */
    @Test
    public void setMyServiceTimes() throws Exception {
        loginAs("13800011502");
        Fragment orders = ordersTab();
        WebViewFragment tab = ordersPage(orders, 1, WebViewFragment.class);
        assertHas(fetch(lastUrl(tab.getView())), "<h3>我的服务</h3>");
        WebViewFragment js = bridge(tab.getView());
        js.toView("YUETIMESETTING", "{\"tusrId\":\"11001\"}");
        DateSettingSelectActivity week = open(DateSettingSelectActivity.class, started(orders.getActivity(), DateSettingSelectActivity.class));
        GridView days = (GridView) week.findViewById(R.id.time_grid);
        GridView grid = (GridView) week.findViewById(R.id.date_grid);
        // The day grid has one cell per day of the week.
        assertEquals(7, days.getCount());
        assertEquals(Color.WHITE, cell(grid, 28).getCurrentTextColor());
        for (int i = 28; i < 32; i++) grid.performItemClick(null, i, i);
        // Clicking cells 28 to 31 turns cell 28 from white to grey 0xff989898, the same two colors
        // the booking test uses for free and taken cells.
        assertEquals(0xff989898, cell(grid, 28).getCurrentTextColor());
        days.performItemClick(null, 6, 6);
        // Days are picked by index 0-6 here while serviceTime is keyed "1", "2" and so on; after
        // this sequence no key "7" may remain.
        week.findViewById(R.id.quanxuan).performClick();
        week.findViewById(R.id.quanxuan).performClick();
        week.findViewById(R.id.next).performClick();
        settle();
        assertEquals("更新服务时间成功", ShadowToast.getTextOfLatestToast());
        assertTrue(week.isFinishing());
        // serviceTime maps day keys to comma-separated half-hour start times.
        JsonObject times = server.db.first("serviceRoles", "tusrId", 11001).json.getAsJsonObject("serviceTime");
        // Day "1" keeps 8 half-hour cells, 08:00 to 11:30, that is four hours; day "2" keeps 12,
        // that is six hours.
        assertEquals("08:00,08:30,09:00,09:30,10:00,10:30,11:00,11:30", times.get("1").getAsString());
        assertEquals(12, times.get("2").getAsString().split(",").length);
        assertFalse(times.has("7"));
    }

    /**
     * Lists the logged-in user's 约 orders and opens the detail of order 11601, paid fully from
     * 乐奇宝.
     */
    @Test
    public void myYueOrders() throws Exception {
        loginAs("13800000001");
        Fragment orders = ordersTab();
        WebViewFragment tab = ordersPage(orders, 1, WebViewFragment.class);
        // Same phone as bookAProviderAtFreeTimes, so the tab lists user 4001's orders.
        assertEquals(PostHttpUrl.nav_trystOrder + "?userId=4001", lastUrl(tab.getView()));
        assertHas(fetch(lastUrl(tab.getView())), "王裁判 2015-06-13 14:00-16:00 已支付");

        WebViewFragment js = bridge(tab.getView());
        // orderId 11601 becomes the tsoId of the detail URL checked below.
        js.toView("YUEORDERDETAIL", "{\"orderId\":\"11601\"}");
        Intent detail = started(orders.getActivity(), BaoxianDetailActivity.class);
        assertEquals(PostHttpUrl.nav_trystOrderInfo + "?tsoId=11601", detail.getStringExtra("url"));
        // ￥160 total, all from 乐奇宝, leaves ￥0 to pay online.
        assertHas(fetch(lastUrl(open(BaoxianDetailActivity.class, detail))), "总价：￥160 乐奇宝：￥160 在线支付：￥0</p><p>状态：已支付");
    }
}
