/*
 * Books one full-pitch slot with extra goods and insurance, then pays from the balance, and checks
 * that the form's goods price, the pay screen's total and the stored order all agree. User 4001's
 * balance is set before the flow starts, so the final balance can be worked out from the total.
 * Each screen is reached by a tap, and the next one is picked up from the one before. goodsRow
 * finds a goods row by its shown name, so the goods list has to be laid out before goodsRow is
 * called.
 */
package com.velrelia.jspackage.venue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.AppleVenueActivity;
import com.velrelia.jspackage.activity.GoodsServerActivity;
import com.velrelia.jspackage.activity.InsuMustReadActivity;
import com.velrelia.jspackage.activity.PayChannelActivity;
import com.velrelia.jspackage.activity.SelectVenueActivity;

import org.junit.Test;

import java.util.List;

import server.Db;

public class BookingFormTest extends VenueTestBase {

    /** The row of the goods list showing a good's name. */
    static View goodsRow(ListView list, String name) {
        // Only rows the ListView has already built as children are searched. If the list has not
        // been measured and laid out, getChildCount is zero and the method always ends in the
        // AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View n = row.findViewById(R.id.good_name);
            if (n != null && name.equals(((android.widget.TextView) n).getText().toString())) return row;
        }
        throw new AssertionError("no goods row " + name);
    }

    @Test
    public void goodsRefereeAndInsuranceArePricedAlikeByFormAndServer() {
        loginAs("13800000001");
        // Starting from 1000 makes the last check a plain subtraction: 1000 − 516 = 484.
        server.db.first("users", "userId", 4001).set("balance", 1000.0);
        SelectVenueActivity select = openDay("福田体育公园足球场", 1);
        click(cell(select, "09:00", 0));
        click(select, R.id.pay_bto);
        AppleVenueActivity form = awaitNext(select, AppleVenueActivity.class);
        // The goods entry only becomes visible once the form has its data, and tapping it any
        // earlier would open nothing.
        waitFor("goods", () -> form.findViewById(R.id.goods_layout).getVisibility() == View.VISIBLE);
        settle();

        click(form, R.id.goods_layout);
        GoodsServerActivity goods = next(form, GoodsServerActivity.class);
        ListView list = (ListView) goods.findViewById(R.id.good_Listview);
        // A fixed 1080-wide, up-to-4000-tall layout makes the ListView build every goods row as a
        // child, which goodsRow needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        click(goodsRow(list, "专业裁判").findViewById(R.id.check_tag));
        click(goodsRow(list, "矿泉水").findViewById(R.id.add_text));
        click(goodsRow(list, "矿泉水").findViewById(R.id.add_text));
        click(list.findViewById(R.id.text_bto));
        // The goods screen's result is handed to the form by hand, taken from its result intent,
        // because the test has to deliver results between activities itself.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(goods).getResultIntent());
        // Of this 166.0, 160 is the referee fee that the stored order reports below as
        // refereePrice.
        assertEquals("referee counts twice on a full pitch", "166.0", text(form, R.id.good_price_text));

        ((ToggleButton) form.findViewById(R.id.ios_tb)).setChecked(true);
        click(form, R.id.text_bto);
        InsuMustReadActivity notice = awaitNext(form, InsuMustReadActivity.class);
        assertEquals("http://sportapp.example/activity/life/buyExplain.html",
                shadowOf((WebView) notice.findViewById(R.id.webView)).getLastLoadedUrl());
        click(notice, R.id.confirm_btn);
        PayChannelActivity pay = next(notice, PayChannelActivity.class);
        // The pay total 516 must match allPrice on the stored order and the 484 left in the
        // balance.
        assertEquals("￥516.0", text(pay, R.id.sum_price_text));
        payWithBalance(pay);

        List<Db.Row> mine = server.db.where("orders", "userId", 4001);
        // The last of the user's rows is taken as the order this test just created.
        Db.Row o = mine.get(mine.size() - 1);
        assertEquals("516 160 3", o.lng("allPrice") + " " + o.lng("refereePrice") + " " + o.array("myGoodsList").size());
        assertEquals(484.0, server.db.first("users", "userId", 4001).dbl("balance"), 0.001);
    }
}
