/*
 * Plays the insurance flows end to end: a user buys a policy from the home grid through the list
 * and detail pages and the cashier, and a signed-in user reads and opens the insurance tab of
 * their orders. The web pages' part is played by calling the screens' JavaScript bridge objects
 * directly, and each page's HTML is fetched from the same server the app uses, then checked for
 * the expected text. The payment screen's next result is set before paying, so the cashier goes on
 * to the paid policy page.
 */
package com.velrelia.jspackage.web;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.velrelia.jspackage.activity.BaoxianDetailActivity;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.fragment.WebViewFragment2;

import com.lorvorix.R;
import com.pingplusplus.android.PaymentActivity;
import com.velrelia.jspackage.activity.MainActivity;
import com.velrelia.jspackage.activity.SDKPayActivity;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.fragment.BaoxianFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

import server.Db;

/** Insurance: buying a policy, the insurance orders tab. */
public class BaoxianTest extends WebTestBase {

    @Test
    public void buyInsurance() throws Exception {
        User me = loginAs("13800000002");
        String tomorrow = LocalDate.now().plusDays(1).toString();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        // Grid item 1 starts the list screen; started takes that start and open builds it with the
        // same intent.
        BaoxianFragment list = open(BaoxianFragment.class, started(main, BaoxianFragment.class));
        assertEquals(PostHttpUrl.insureList, lastUrl(list));
        assertHas(fetch(lastUrl(list)), "足球运动意外险(单日) ￥5/人");
        BaoxianFragment listJs = bridge(list.getWindow().getDecorView());
        // Called as the list page's script would call it; the detail screen it starts is then
        // opened from that start.
        listJs.loadNextPage(PostHttpUrl.LOCALHOST2 + "wx_page/nav_insureInfo.html?insId=11801", "1", "1");
        BaoxianDetailActivity page = open(BaoxianDetailActivity.class, started(list, BaoxianDetailActivity.class));
        assertHas(fetch(lastUrl(page)), "意外身故伤残10万元，意外医疗1万元，保障1天");

        BaoxianDetailActivity js = bridge(page.getWindow().getDecorView());
        // Two people at countPic 10 with nothing from the balance: at ￥5 a person this is the
        // ￥10.0 the cashier must show.
        js.appPay("INSURANCE", "{\"token\":\"" + me.getToken() + "\",\"insId\":\"11801\",\"count\":\"2\",\"insuredName\":\"李四\","
                + "\"idCard\":\"440301199202021234\",\"phone\":\"13800000002\",\"startDate\":\"" + tomorrow + "\","
                + "\"countPic\":\"10\",\"lkb\":0,\"payChannelType\":\"1\"}");
        SDKPayActivity cashier = open(SDKPayActivity.class, started(page, SDKPayActivity.class));
        assertEquals("￥10.0", text(cashier.findViewById(R.id.needPrice_text)));
        PaymentActivity.setNextResult("success");
        // Row 0 is the channel stored as payChannel 1 in the order checked below.
        payIn(cashier, 0);
        // After a successful payment the cashier opens the policy's page with ispay set to 1
        // rather than returning to the product page.
        Intent policy = started(cashier, BaoxianDetailActivity.class);
        assertEquals(PostHttpUrl.insureContentDetail + "?orderId=11852", policy.getStringExtra("url"));
        assertEquals("1", policy.getStringExtra("ispay"));
        Db.Row order = server.db.first("insuranceOrders", "orderId", 11852);
        // Four columns joined into one string so a single failure shows all of them: user, head
        // count, total price and channel.
        assertEquals("4002 2 10.0 1", order.str("userId") + " " + order.str("count") + " " + order.str("price") + " " + order.str("payChannel"));
        String shown = fetch(lastUrl(open(BaoxianDetailActivity.class, policy)));
        assertHas(shown, "被保人：李四 共2人");
        // A single-day policy starts and ends on the same day, and with nothing from the balance
        // the whole ￥10 is paid online.
        assertHas(shown, "保障期间：" + tomorrow + "至" + tomorrow + "</p><p>总价：￥10 乐奇宝：￥0 在线支付：￥10</p><p>状态：已支付");
    }

    @Test
    public void myInsuranceOrders() throws Exception {
        loginAs("13800000001");
        Fragment orders = ordersTab();
        // Tab 2 of the orders strip holds the insurance page, whose address carries the signed-in
        // user's id.
        WebViewFragment2 tab = ordersPage(orders, 2, WebViewFragment2.class);
        assertEquals(PostHttpUrl.insureContentList + "?userId=4001", lastUrl(tab.getView()));
        assertHas(fetch(lastUrl(tab.getView())), "足球运动意外险(年度) 张三 2015-06-01至2016-05-31 已支付");

        WebViewFragment2 js = bridge(tab.getView());
        js.share(); // before the page's shareConfig: nothing to share yet
        // Lets anything the early share call posted on the main looper run before the next bridge
        // call.
        settle();
        // toView with INSURANCEDETAIL starts the detail screen for the given order id; the start
        // is looked for on the orders tab's activity.
        js.toView("INSURANCEDETAIL", "{\"orderId\":\"11851\"}");
        Intent detail = started(orders.getActivity(), BaoxianDetailActivity.class);
        assertEquals(PostHttpUrl.insureContentDetail + "?orderId=11851", detail.getStringExtra("url"));
        assertHas(fetch(lastUrl(open(BaoxianDetailActivity.class, detail))), "被保人：张三 共1人");
    }
}
