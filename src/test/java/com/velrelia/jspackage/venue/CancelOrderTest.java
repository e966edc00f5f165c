/*
 * Cancels order 6501 from the orders list. It first tries to submit with no reason, then picks a
 * reason and a refund route from popups and submits again. The results are passed back up from the
 * cancel screen to the order page and then to the list, which makes the list load again. The test
 * then checks the stored cancel fields, the refunded balance, the reopened order page and that the
 * slot is free once more. orderPage opens an order page directly and is shared with other tests.
 */
package com.velrelia.jspackage.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.OrderDetails;
import com.velrelia.jspackage.activity.SelectVenueActivity;
import com.velrelia.jspackage.activity.UnsubscribeActivity;
import com.velrelia.jspackage.entity.OrderList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CancelOrderTest extends VenueTestBase {

    /** An order's page as the order list opens it. */
    static OrderDetails orderPage(String orderId) {
        // These are the extras the list passes: the order ID, position 0 and an empty bxurl.
        Intent i = new Intent(app(), OrderDetails.class).putExtra("orderId", orderId).putExtra("selPosition", 0).putExtra("bxurl", "");
        OrderDetails d = Robolectric.buildActivity(OrderDetails.class, i).setup().get();
        // rootLayout becomes visible only once the order's details have loaded, so callers get a
        // page that is ready.
        waitFor("order page", () -> d.findViewById(R.id.rootLayout).getVisibility() == View.VISIBLE);
        return d;
    }

    @Test
    public void cancelOrderWithReasonAndRefundRoute() {
        loginAs("13800000001");
        FragmentActivity host = MyOrdersTest.ordersPage();
        ListView list = MyOrdersTest.rows(host);
        waitDelayed("orders", () -> list.getAdapter().getCount() > 2);
        // Position 2 is order 6501; MyOrdersTest shows 6504, 6501 and 6502 at positions 1 to 3.
        clickItem(list, 2);
        // peek keeps the intent on the queue for next, but a copy is needed later to deliver the
        // page's result to the host.
        Intent opened = shadowOf(host).peekNextStartedActivity();
        OrderDetails d = next(host, OrderDetails.class);
        waitFor("order page", () -> d.findViewById(R.id.rootLayout).getVisibility() == View.VISIBLE);
        click(d, R.id.button1);
        Intent unsubscribe = shadowOf(d).peekNextStartedActivity();
        UnsubscribeActivity cancel = next(d, UnsubscribeActivity.class);
        waitFor("reasons", () -> server.last("cancelOrder/cancel.html") != null);
        settle();
        // Submitting with no reason only shows a toast and keeps the screen open.
        click(cancel, R.id.btn_SignIn);
        assertEquals("请选择退订原因", ShadowToast.getTextOfLatestToast());
        click(cancel, R.id.match_language_layout);
        pickFromPopup("天气原因");
        click(cancel, R.id.team_color_layout);
        pickFromPopup("返还至乐奇宝");
        click(cancel, R.id.btn_SignIn);
        waitFor("cancelled", cancel::isFinishing);
        // The result goes up through the order's page to the 订场 list, which loads again.
        shadowOf(d).receiveResult(unsubscribe, shadowOf(cancel).getResultCode(), null);
        // This second hand-off is what makes the list reload; without it the row would keep its
        // old status.
        shadowOf(host).receiveResult(opened, shadowOf(d).getResultCode(), null);
        waitDelayed("the list loaded again", () -> ((OrderList.OrderInfo) list.getAdapter().getItem(2)).orderStatus.equals("10"));
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("6501 预订失败", ((OrderList.OrderInfo) list.getAdapter().getItem(2)).orderID + " "
                + ((TextView) row.findViewById(R.id.orderlist_state)).getText());
        assertEquals("10 2 天气原因 返还至乐奇宝", order("6501").str("orderStatus") + " " + order("6501").str("cancelStatus") + " "
                + order("6501").str("cancelReason") + " " + order("6501").str("refundRoute"));
        // The refund went to the 乐奇宝 route, so the 300 paid for 6501 is added to the 500 balance,
        // giving 800.
        assertEquals(800.0, server.db.first("users", "userId", 4001).dbl("balance"), 0.001);

        OrderDetails after = orderPage("6501");
        assertEquals("取消订单 受理通过", text(after, R.id.pay) + " " + text(after, R.id.text_gameover));
        // A cancelled order's page hides its bottom buttons, so it cannot be cancelled again.
        assertEquals(View.GONE, after.findViewById(R.id.buttom_layout).getVisibility());

        SelectVenueActivity select = openDay("福田体育公园足球场", 2);
        // Before this cancel, day 2 at 19:00 showed an empty, booked cell, as SlotTableRulesTest
        // expects.
        assertEquals("the slot is free again", "￥300", cellText(select, "19:00", 0));
        click(cell(select, "19:00", 0));
        assertTrue(select.findViewById(R.id.select_layout).getVisibility() == View.VISIBLE);
    }
}
