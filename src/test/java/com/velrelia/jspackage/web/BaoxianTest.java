package com.velrelia.jspackage.web;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velrelia.jspackage.activity.BaoxianDetailActivity;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.fragment.WebViewFragment2;

import org.junit.Test;

/** Insurance: J58 buying a policy, J59 the insurance orders tab. */
public class BaoxianTest extends WebTestBase {

    @Test
    public void j59MyInsuranceOrders() throws Exception {
        loginAs("13800000001");
        Fragment orders = ordersTab();
        WebViewFragment2 tab = ordersPage(orders, 2, WebViewFragment2.class);
        assertEquals(PostHttpUrl.insureContentList + "?userId=4001", lastUrl(tab.getView()));
        assertHas(fetch(lastUrl(tab.getView())), "足球运动意外险(年度) 张三 2015-06-01至2016-05-31 已支付");

        WebViewFragment2 js = bridge(tab.getView());
        js.toView("INSURANCEDETAIL", "{\"orderId\":\"11851\"}");
        Intent detail = started(orders.getActivity(), BaoxianDetailActivity.class);
        assertEquals(PostHttpUrl.insureContentDetail + "?orderId=11851", detail.getStringExtra("url"));
        assertHas(fetch(lastUrl(open(BaoxianDetailActivity.class, detail))), "被保人：张三 共1人");
    }
}
