package com.velrelia.jspackage.web;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velrelia.jspackage.activity.BaoxianDetailActivity;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.fragment.WebViewFragment;

import org.junit.Test;

/** The 约 services: J54 booking a provider, J55 a batch request, J56 a provider's times, J57 the 约 orders tab. */
public class YueTest extends WebTestBase {

    @Test
    public void j57MyYueOrders() throws Exception {
        loginAs("13800000001");
        Fragment orders = ordersTab();
        WebViewFragment tab = ordersPage(orders, 1, WebViewFragment.class);
        assertEquals(PostHttpUrl.nav_trystOrder + "?userId=4001", lastUrl(tab.getView()));
        assertHas(fetch(lastUrl(tab.getView())), "王裁判 2015-06-13 14:00-16:00 已支付");

        WebViewFragment js = bridge(tab.getView());
        js.toView("YUEORDERDETAIL", "{\"orderId\":\"11601\"}");
        Intent detail = started(orders.getActivity(), BaoxianDetailActivity.class);
        assertEquals(PostHttpUrl.nav_trystOrderInfo + "?tsoId=11601", detail.getStringExtra("url"));
        assertHas(fetch(lastUrl(open(BaoxianDetailActivity.class, detail))), "总价：￥160 乐奇宝：￥160 在线支付：￥0</p><p>状态：已支付");
    }
}
