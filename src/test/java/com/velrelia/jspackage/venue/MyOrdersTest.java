/*
 * Shows the 订场 orders page on its own inside a bare FragmentActivity. It checks which orders are
 * listed, then opens order 6501 and checks its details page, including the price breakdown.
 * ordersPage and rows are shared with the cancel and expired-login tests.
 */
package com.velrelia.jspackage.venue;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.MatchActivity;
import com.velrelia.jspackage.activity.OrderDetails;
import com.velrelia.jspackage.entity.OrderList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyOrdersTest extends VenueTestBase {

    /** The orders tab's 订场 page (MatchActivity, a Fragment), on its own in a host activity. */
    static FragmentActivity ordersPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found as soon as ordersPage
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MatchActivity()).commitNow();
        return host;
    }

    static ListView rows(FragmentActivity host) {
        // The rows live in the inner ListView of the pull-to-refresh view; position 0 and the last
        // position are not orders.
        return ((PullToRefreshListView) host.findViewById(R.id.orderlistview)).getRefreshableView();
    }

    @Test
    public void myVenueOrdersAndAnOrdersPage() {
        loginAs("13800000001");
        FragmentActivity host = ordersPage();
        ListView list = rows(host);
        waitDelayed("orders", () -> list.getAdapter().getCount() > 2);
        StringBuilder shown = new StringBuilder();
        // Positions 0 and count − 1 are skipped, since they are not orders.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            shown.append(((OrderList.OrderInfo) list.getAdapter().getItem(i)).orderID).append(' ');
        }
        assertEquals("6504 6501 6502 ", shown.toString());

        clickItem(list, 2);
        OrderDetails d = next(host, OrderDetails.class);
        waitFor("order page", () -> d.findViewById(R.id.rootLayout).getVisibility() == View.VISIBLE);
        assertEquals("福田体育公园足球场", text(d, R.id.teamName));
        assertEquals("1号场(5人)        队内比赛(不约对手)", text(d, R.id.text_fieldName));
        // The order number is shown split into groups with spaces.
        assertEquals("2016 0601 6501 ", text(d, R.id.orderNum));
        assertEquals("￥300.0", text(d, R.id.price));
        assertEquals("请提前15分钟到场", text(d, R.id.toasttext));
        // Opening the price details fills goodslayout, and its first child is the field fee line.
        click(d, R.id.pricedetailtext_layout);
        android.view.ViewGroup goods = (android.view.ViewGroup) d.findViewById(R.id.goodslayout);
        assertEquals("场地费: ￥300.0", ((android.widget.TextView) goods.getChildAt(0).findViewById(R.id.moenytype)).getText()
                + "" + ((android.widget.TextView) goods.getChildAt(0).findViewById(R.id.money)).getText());
        // button1 is the control that CancelOrderTest taps to start a cancel.
        assertEquals(View.VISIBLE, d.findViewById(R.id.button1).getVisibility());
    }
}
