/*
 * Drives the invoice flow through real screens under Robolectric and then checks what the fake
 * server stored. The flow runs from the list of invoiceable orders, through the invoice form with
 * its address picker, to the fee screen paid from the balance. The second test checks that a total
 * with cents reaches the server with its cents. Both tests lean on the PayTestBase helpers (login,
 * clicks, settle, waitFor, next) and on the shared server database, whose seed data fixes the
 * counts and amounts asserted.
 */
package com.velrelia.jspackage.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.google.gson.JsonParser;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.AddressSelect;
import com.velrelia.jspackage.activity.InvoDetailActivity;
import com.velrelia.jspackage.activity.InvoListActivity;
import com.velrelia.jspackage.activity.PayInvoActivity;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Db;

public class InvoiceTest extends PayTestBase {

    /**
     * Builds and lays out the list screen, then settles before the caller reads the adapter, so
     * the rows are in place when counted.
     */
    static InvoListActivity openInvoiceList() {
        InvoListActivity list = Robolectric.buildActivity(InvoListActivity.class).setup().get();
        settle();
        return list;
    }

    @Test
    public void requestAnInvoiceAndPayItsFee() {
        firstLaunch();                     // a new install: the guide keeps the city list
        loginAs("13800000001");

        InvoListActivity choose = openInvoiceList();
        ListView list = (ListView) choose.findViewById(R.id.list);
        assertEquals(6, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("订单信息 福田体育公园足球场 ￥300", text(first, R.id.text_title) + " " + text(first, R.id.venueName) + " "
                + text(first, R.id.text_money));
        // Picks the row at position 5, the last of the six, before asking to invoice it.
        clickItem(list, 5);
        click(choose, R.id.button2);
        assertEquals("发票金额为实际支付金额，开票后7个工作日内寄出。", dialogText(R.id.content));
        dialogClick(R.id.ok_bto);

        InvoDetailActivity form = next(choose, InvoDetailActivity.class);
        settle();
        assertEquals("￥1290.0 福田联队 广东省深圳市福田区 福强路3030号", text(form, R.id.invo_price_text) + " "
                + text(form, R.id.header_editview) + " " + text(form, R.id.address_editview) + " " + text(form, R.id.addressDetails));
        // The address picker is a fragment found by its tag; idling the main looper lets the
        // fragment transaction commit so that its view exists.
        click(form, R.id.addressSelectlayout);
        shadowOf(Looper.getMainLooper()).idle();
        View wheels = ((AddressSelect) form.getSupportFragmentManager().findFragmentByTag("AddressSelect")).getView();
        // The province wheel starts at index 0, and moving the city wheel to index 1 is what
        // changes the area into the one asserted next and later stored.
        assertEquals(0, ((WheelView) wheels.findViewById(R.id.id_province)).getCurrentItem());
        ((WheelView) wheels.findViewById(R.id.id_city)).setCurrentItem(1);
        click(wheels.findViewById(R.id.ok_bto));
        assertEquals("广东省深圳市南山区", text(form, R.id.address_editview));
        click(form, R.id.summit);
        // the guide's start of the home screen is still queued; wait for the fee screen itself
        waitFor("the fee", () -> shadowOf(form).peekNextStartedActivity() != null
                && PayInvoActivity.class.getName().equals(shadowOf(form).peekNextStartedActivity().getComponent().getClassName()));

        // The fee is the sum of its three parts: 77 + 5 + 10 = 92.
        PayInvoActivity pay = next(form, PayInvoActivity.class);
        assertEquals("￥92.0 ￥77 ￥5 ￥10", text(pay, R.id.sumPrice_text) + " " + text(pay, R.id.suiPrice_text) + " "
                + text(pay, R.id.serverPrice_text) + " " + text(pay, R.id.expressPrice_text));
        // Once the 500 balance has loaded, turning on the balance switch covers the whole 92 fee,
        // which leaves 0 to pay.
        waitFor("balance", () -> text(pay, R.id.lqbBalance_text).equals("余额￥500.0"));
        ((ToggleButton) pay.findViewById(R.id.ios_tb)).setChecked(true);
        assertEquals("￥0.0", text(pay, R.id.footer_sumPrice_text));
        click(pay, R.id.pay_bto);
        waitFor("paid", () -> "支付成功，我们将尽快为您办理！".equals(ShadowToast.getTextOfLatestToast()));

        // The stored row keeps the 92 fee apart from the 1290 order total it covers, and it
        // records the area chosen on the wheels.
        Db.Row invoice = server.db.table("invoices").get(0);
        assertEquals("92 1 福田联队 南山区 1290", invoice.lng("fee") + " " + invoice.str("isPay") + " " + invoice.str("invoiceTitle")
                + " " + invoice.str("area") + " " + invoice.lng("allPrice"));
        // Only the fee leaves the balance: 500 - 92 = 408.
        assertEquals(408.0, balance(4001), 0.001);
        assertEquals("only the activity left out", 1, ((ListView) openInvoiceList().findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void aTotalWithCentsIsSubmittedWithItsCents() {
        loginAs("13800000001");
        // Starts the form directly with a total of 99.9, so the test can check that the value is
        // rounded neither for display nor for the request.
        InvoDetailActivity form = Robolectric.buildActivity(InvoDetailActivity.class,
                new Intent().putExtra("totalPrice", 99.9)).setup().get();
        settle();
        assertEquals("￥99.9", text(form, R.id.invo_price_text));
        click(form, R.id.summit);
        // The request's jsonParam is parsed as JSON, so allPrice is compared as a double within
        // 0.001 and not as text.
        waitFor("the fee", () -> server.last("userInvoice/summitUserInvoiceInformation.html") != null);
        assertEquals(99.9, JsonParser.parseString(server.last("userInvoice/summitUserInvoiceInformation.html").params.get("jsonParam"))
                .getAsJsonObject().get("allPrice").getAsDouble(), 0.001);
    }
}
