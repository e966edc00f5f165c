/*
 * Publishes a recruit for one of the user's orders, starting from the empty published list. The
 * flow goes from the overlay button to the order picker and then to the release form. The test
 * checks the picker's toast when nothing is chosen and the form's rule that count times price must
 * stay within the order's fee. It then checks the stored recruit. Last, a simulated pull gesture
 * reloads the list, which now shows the new recruit.
 */
package com.velrelia.jspackage.recruit;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.MatchSelectActivity;
import com.velrelia.jspackage.activity.MyRecruitActivity;
import com.velrelia.jspackage.activity.RecruitRelease;

import org.junit.Test;

import java.util.List;

import server.Db;

public class PublishRecruitTest extends RecruitTestBase {

    /** The orders tab's AA收款 page; its left tab lists the recruits the user published. */
    static FragmentActivity aaPage() {
        // MyRecruitActivity is added to the host as a fragment, then settled so that its first
        // list load has answered.
        FragmentActivity host = host(new MyRecruitActivity());
        settle();
        return host;
    }

    @Test
    public void publishARecruitForOneOfMyOrders() {
        loginAs("13800000001");
        FragmentActivity page = aaPage();
        // With nothing published the overlay shows, and its button reads 发起约散客 and starts
        // publishing.
        assertEquals(View.VISIBLE, page.findViewById(R.id.neterror_layout).getVisibility());
        assertEquals("发起约散客", text(page, R.id.netlick_btn));
        click(page, R.id.netlick_btn);
        MatchSelectActivity select = next(page, MatchSelectActivity.class);
        ListView orders = (ListView) select.findViewById(R.id.listView);
        waitFor("orders", () -> orders.getAdapter().getCount() > 0);
        assertEquals(2, orders.getAdapter().getCount());
        assertEquals("福田体育公园足球场", text(orders.getChildAt(0).findViewById(R.id.orderlist_venueName)));
        click(select.findViewById(R.id.next));
        // Tapping next with no order picked only shows a toast and stays on the picker.
        assertEquals("请选择一个订单", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        clickItem(orders, 0);
        settle();
        // The check mark on the tapped row confirms the pick before moving on.
        assertEquals(View.VISIBLE, orders.getChildAt(0).findViewById(R.id.check_tag).getVisibility());
        click(select.findViewById(R.id.next));
        RecruitRelease form = next(select, RecruitRelease.class);
        assertEquals("福田联队 福田体育公园足球场 五人场", text(form, R.id.text_host) + " " + text(form, R.id.venueName) + " "
                + text(form, R.id.venuetype));
        ((EditText) form.findViewById(R.id.recruitcount)).setText("5");
        ((EditText) form.findViewById(R.id.recruitmoney)).setText("80");
        click(form, R.id.btn_SignIn);
        // 5 places at 80 make 400, more than the order's 300, so the form refuses; at 40 the total
        // is 200 and publishing goes through.
        assertEquals("招募人数乘以招募费用不能大于订单费用300.0", alertText());
        ((EditText) form.findViewById(R.id.recruitmoney)).setText("40");
        ((EditText) form.findViewById(R.id.recruitremark)).setText("来两个前锋");
        click(form, R.id.btn_SignIn);
        waitFor("published", form::isFinishing);
        // Publishing also closes the order picker behind the form.
        assertEquals(true, select.isFinishing());

        List<Db.Row> mine = server.db.where("recruits", "orderId", "6501");
        // type 2 marks a recruit of outside players; the team AA in TeamAATest is stored as type
        // 1.
        assertEquals("2 5 40 来两个前锋", mine.get(0).str("type") + " " + mine.get(0).str("recruitNum") + " "
                + mine.get(0).str("recruitPrice") + " " + mine.get(0).str("remark"));
        // Pulled down, the list shows the new recruit and no longer the 暂无 overlay.
        View pull = page.findViewById(R.id.listView);
        // All events share one timestamp; the down at the top, the moves in 10 pixel steps to 1000
        // and the up make the drag that starts the pull-to-refresh reload.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 0, 0));
        for (int y = 10; y < 1000; y += 10) pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        settle();
        assertEquals(View.GONE, page.findViewById(R.id.neterror_layout).getVisibility());
        ListView sent = rows(pull);
        // Row 1 is the first recruit after the header, shown as 正在约 with 5 places wanted and none
        // taken yet.
        assertEquals("福田体育公园足球场 正在约 约5人 已报名0人", text(sent.getChildAt(1).findViewById(R.id.venue_name)) + " "
                + text(sent.getChildAt(1).findViewById(R.id.status_text)) + " " + text(sent.getChildAt(1).findViewById(R.id.number_text))
                + " " + text(sent.getChildAt(1).findViewById(R.id.atten_number_text)));
    }
}
