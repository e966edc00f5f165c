/*
 * Plays the 三角赛 flows: joining an event from the home tile, choosing a team and paying part from
 * the balance and part online; buying a season ticket after one cancelled try; and the 三角赛 tab of
 * the orders screen. Bridge calls stand in for the page's script, and results come back either as
 * javascript: URLs the WebView loads, which lastUrl reads, or as screens started for a result,
 * which deliver hands back. Each step is then checked against the server's database rows and
 * against the HTML the server returns for the page addresses.
 */
package com.velrelia.jspackage.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorvorix.R;
import com.pingplusplus.android.PaymentActivity;
import com.velrelia.jspackage.activity.BaoxianDetailActivity;
import com.velrelia.jspackage.activity.MainActivity;
import com.velrelia.jspackage.activity.MyTeamActivity;
import com.velrelia.jspackage.activity.SDKPayActivity;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.fragment.HomeFragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrelia.jspackage.customui.PagerSlidingTabStrip;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Db;

/** Joining a 三角赛 from the home tile and paying; the 三角赛 orders tab. */
public class SanjiaoTest extends WebTestBase {

    @Test
    public void joinFromTheHomeTileAndPay() throws Exception {
        User me = loginAs("13800011501");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        View home = null;
        // The home tab is found among the main screen's fragments; if none matched, home would
        // stay null and the touch below would throw.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) home = f.getView();
        }
        // The tile acts on touch events rather than clicks, so it gets a finger-style down and up.
        touch(home.findViewById(R.id.framelayout_sanjiaosai));
        Intent index = started(main, BaoxianDetailActivity.class);
        assertEquals(PostHttpUrl.nav_timMatchIndex + "?city=深圳市", index.getStringExtra("url"));
        BaoxianDetailActivity page = open(BaoxianDetailActivity.class, index);
        assertHas(fetch(lastUrl(page)), "福田三角赛夏季系列赛 2035-06-16 19:00-21:00 福田体育公园足球场 报名费￥300 剩余名额1");

        BaoxianDetailActivity js = bridge(page.getWindow().getDecorView());
        // onTeam is the name of the page's callback; the chosen team comes back through it as a
        // javascript: call.
        js.appMyTeam("onTeam");
        Intent pick = started(page, MyTeamActivity.class);
        MyTeamActivity teams = open(MyTeamActivity.class, pick);
        ListView lv = (ListView) teams.findViewById(R.id.team_listView);
        // Row 1 is the first team; the 300 ms of looper time lets the team screen finish with its
        // result before it is delivered.
        lv.performItemClick(row(lv, 1), 1, 1);
        later(300);
        deliver(page, pick, teams);
        // The callback's JSON must carry the chosen team's id 11202; the match text is passed as
        // the message so a failure shows the real URL.
        assertTrue(lastUrl(page), lastUrl(page).matches("javascript:lorvorixAppObjCallback\\('onTeam','\\{.*\"userTeamId\":\"11202\".*'\\)"));
        // Choosing a team also makes it the default on the server and clears the flag on the team
        // that had it.
        assertEquals("1", server.db.first("teams", "userTeamId", 11202).str("isDefault"));
        assertEquals("0", server.db.first("teams", "userTeamId", 11201).str("isDefault"));
        assertEquals("upload/team/11202.png", server.db.first("teams", "userTeamId", 11202).str("teamCustomPic"));

        // The fee of ￥300 splits into 100 from the balance and 200 online, and the cashier asks
        // only for the online 200.
        js.appPay("TIM", "{\"token\":\"" + me.getToken() + "\",\"eventId\":\"11301\",\"userTeamId\":\"11202\",\"lkb\":100,\"pic\":200}");
        SDKPayActivity cashier = open(SDKPayActivity.class, started(page, SDKPayActivity.class));
        assertEquals("￥200.0", text(cashier.findViewById(R.id.needPrice_text)));
        PaymentActivity.setNextResult("success");
        payIn(cashier, 0);
        Intent detail = started(cashier, BaoxianDetailActivity.class);
        assertEquals(PostHttpUrl.nav_timMatchContentDetail + "?orderId=11405", detail.getStringExtra("url"));

        Db.Row order = server.db.first("timOrders", "orderNo", 11405);
        assertEquals("11202", order.str("userTeamId"));
        assertEquals("1", order.str("payChannel"));
        // The balance falls by exactly the 100 taken from it: 800 less 100 leaves 700.
        assertEquals(700.0, server.db.first("users", "userId", 11501).dbl("balance"), 0.001);
        String shown = fetch(lastUrl(open(BaoxianDetailActivity.class, detail)));
        assertHas(shown, "球队：周八青年队");
        assertHas(shown, "总价：￥300 乐奇宝：￥100 在线支付：￥200</p><p>状态：已支付");
        // ordersTab starts a fresh main screen on the orders tab, whose 三角赛 list is the first page
        // shown.
        ListView mine = ((PullToRefreshListView) ordersTab().getView().findViewById(R.id.orderlistview)).getRefreshableView();
        // The list loads from the server, so the count is checked again after each 100 ms of
        // main-looper time until it reaches 3.
        waitFor("the paid sign-up", () -> {
            later(100);
            return mine.getCount() == 3;
        });
        // Position 1 is the first order row, since positions count the list's header.
        assertEquals("报名成功", text(row(mine, 1).findViewById(R.id.orderlist_state)));
    }

    @Test
    public void buyTheServiceTicket() throws Exception {
        User me = loginAs("13800011501");
        app().setCurrCity("深圳市");
        // The index page is opened directly with the extras the home tile would pass, skipping the
        // home screen.
        BaoxianDetailActivity page = open(BaoxianDetailActivity.class, new Intent().putExtra("needShareButton", "1")
                .putExtra("needBackButton", "1").putExtra("url", PostHttpUrl.nav_timMatchIndex + "?city=深圳市"));
        assertHas(fetch(lastUrl(page)), "夏季系列赛服务套票(4场) ￥1000");
        BaoxianDetailActivity js = bridge(page.getWindow().getDecorView());
        String ticket = "{\"token\":\"" + me.getToken() + "\",\"ticketId\":\"11351\",\"userTeamId\":\"11201\",\"lkb\":400,\"pic\":600}";
        js.appPay("TIMTICKET", ticket);
        // No success result is set, so this payment does not complete; the same JSON is sent again
        // below and must still open a cashier.
        payIn(open(SDKPayActivity.class, started(page, SDKPayActivity.class)), 0); // cancelled: the team may buy it again
        js.appPay("TIMTICKET", ticket);
        SDKPayActivity cashier = open(SDKPayActivity.class, started(page, SDKPayActivity.class));
        PaymentActivity.setNextResult("success");
        payIn(cashier, 0);
        // After a ticket is paid the cashier returns to the index page rather than to an order
        // detail.
        assertEquals(PostHttpUrl.nav_timMatchIndex + "?city=深圳市", started(cashier, BaoxianDetailActivity.class).getStringExtra("url"));
        Db.Row order = server.db.first("ticketOrders", "orderNo", 11452);
        // The price of 1000 is the 400 from the balance plus 600 online, and status 1 marks it
        // paid.
        assertEquals("11201 1000.0 400.0 600.0 1", order.str("userTeamId") + " " + order.str("price") + " "
                + order.str("lkbPrice") + " " + order.str("channelPrice") + " " + order.str("status"));
        // Only the completed attempt took from the balance: 800 less 400 leaves 400.
        assertEquals(400.0, server.db.first("users", "userId", 11501).dbl("balance"), 0.001);
    }

    @Test
    public void mySanjiaoOrders() throws Exception {
        loginAs("13800000001");
        View orders = ordersTab().getView();
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) orders.findViewById(R.id.tabs);
        LinearLayout tabs = (LinearLayout) strip.getChildAt(0);
        String[] titles = {"三角赛", "约", "保险", "赛事活动", "订场", "AA收款"};
        // The strip's first child is the row of tab views, in this order.
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], text(tabs.getChildAt(i)));
        ListView lv = ((PullToRefreshListView) orders.findViewById(R.id.orderlistview)).getRefreshableView();
        waitFor("the orders", () -> {
            later(100);
            return lv.getCount() == 5;
        });
        String[][] rows = {{"南山文体中心足球场", "报名取消"}, {"福田体育公园足球场", "报名成功"}, {"福田体育公园足球场", "比赛完成"}};
        for (int i = 0; i < rows.length; i++) {
            // Order rows start at position 1, after the list's header, hence i + 1.
            View row = row(lv, i + 1);
            assertEquals(rows[i][0], text(row.findViewById(R.id.orderlist_venueName)));
            assertEquals(rows[i][1], text(row.findViewById(R.id.orderlist_state)));
        }
        assertEquals("2015-06-12 周五 19:00-21:00", text(row(lv, 3).findViewById(R.id.orderlist_venueTime)));

        MainActivity main = (MainActivity) orders.getContext();
        lv.performItemClick(row(lv, 1), 1, 1);
        // started below passes over anything the first tap started, and the null check after it
        // shows the detail was the last screen started.
        lv.performItemClick(row(lv, 2), 2, 2);
        Intent detail = started(main, BaoxianDetailActivity.class);
        assertEquals(PostHttpUrl.nav_timMatchContentDetail + "?orderId=11402", detail.getStringExtra("url"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertHas(fetch(lastUrl(open(BaoxianDetailActivity.class, detail))), "球队：福田联队");
        // the same page as the team's match records open it: a match day of the team
        assertHas(fetch(PostHttpUrl.nav_timMatchContentDetail + "?userTeamId=4201&ltmId=10401"), "<li>福田联队 3:1 南山猛虎</li>");
    }
}
