/*
 * Covers the sign-up form on tab 2 of a competition and the pay flows that follow it. These are
 * paying in full from the balance, submitting a saved team flag, and third-party charges that are
 * refused, fail, then succeed. Submitting the form opens GamePayActivity, whose pay button leads
 * either straight to the order page or to SDKPayActivity and then the PaymentActivity charge
 * screen. Server order and balance rows are checked after each path.
 * NoDoubleClickListener.lastClickTime is zeroed before each pay tap so the double-click guard
 * never swallows it.
 */
package com.velrelia.jspackage.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.CompetitionMainActivity;
import com.velrelia.jspackage.activity.GameOrderDetailsActivity;
import com.velrelia.jspackage.activity.GamePayActivity;
import com.velrelia.jspackage.activity.SDKPayActivity;
import com.velrelia.jspackage.entity.GamePay;
import com.velrelia.jspackage.entity.MatchPayGoods;
import com.pingplusplus.android.PaymentActivity;
import com.velrelia.jspackage.utils.DialogManage;
import com.velrelia.jspackage.utils.NoDoubleClickListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import server.Db;

/** Sign a team up, with an uploaded flag, and pay from the balance; the order page then shows it. */
public class SignUpTest extends MatchTestBase {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Answers the screen's last request for an activity result (the gallery, the crop). */
    static void answer(Activity a, Intent data) {
        // Settles first so the screen has started its request for a result. The taken intent is
        // answered with RESULT_OK, which makes data the answer to that request.
        settle();
        Intent asked = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, data);
    }

    @Test
    public void signUpWithUploadedFlagAndPayFromBalance() throws Exception {
        loginAs("13800000001");
        CompetitionMainActivity c = openCompetition(competition(9001, "1"), 2);
        // Opening tab 2 with sign-up allowed shows a notice with the fee, dismissed before the
        // form is used.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("报名费300元/队"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        EditText name = (EditText) c.findViewById(R.id.name_edit);
        assertEquals("张三", name.getText().toString());
        assertEquals("福田联队", ((EditText) c.findViewById(R.id.ball_name_edit)).getText().toString());
        // Fee and insurance are required goods and the team shirt is optional. With 5 players the
        // total becomes 300 + 5 × 10 = 350, the ¥350.0 the pay screen shows.
        assertEquals("报名费(必选) ￥300\n比赛保险(必选) ￥10\n纪念队服 ￥80\n", rows((ListView) c.findViewById(R.id.listview)));
        assertEquals("5", ((EditText) c.findViewById(R.id.recruitcount)).getText().toString());

        // a flag photo from the gallery, cropped, goes up through the Qiniu stand-in
        c.findViewById(R.id.team_flag_layout).performClick();
        // The neutral button picks the gallery. The two answers that follow are the gallery's
        // picked image and then the cropped bitmap.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        answer(c, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        answer(c, new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        // The uploaded flag is appended to DialogManage.list after the built-in flags. The wait
        // ends once the list is longer than teamflag, and the newest entry is the last one.
        waitFor("the flag upload", () -> DialogManage.list.size() > DialogManage.teamflag.length);
        String flag = DialogManage.list.get(DialogManage.list.size() - 1).getImagePath();
        assertTrue(flag.startsWith("http://image.app.example/upload/"));

        // An empty name must block submission with the fill-in dialog. After OK the name is
        // restored, so the second submit goes through.
        name.setText("");
        c.findViewById(R.id.submit_bto).performClick();
        assertEquals("请将内容填充完整！", dialogText());
        clickDialog(R.id.ok_bto);
        name.setText("张三");
        c.findViewById(R.id.submit_bto).performClick();

        GamePayActivity pay = next(c, GamePayActivity.class);
        assertEquals("￥350.0", text(pay, R.id.totalPrice));
        // The balance of 500 covers the 350 total, so switching to balance payment leaves ¥0.0 to
        // pay by other means. The server balance afterwards is 500 − 350 = 150.
        assertTrue("the balance (from the account area's path)", text(pay, R.id.lqbBalance_text).startsWith("500"));
        pay.findViewById(R.id.ios_tb).performClick();
        assertEquals("￥0.0", text(pay, R.id.footer_sumPrice_text));
        // Zeroing the static last click time lets this tap pass the guard whatever the earlier
        // taps were.
        NoDoubleClickListener.lastClickTime = 0;
        pay.findViewById(R.id.pay_bto).performClick();
        // the pay call runs on a worker thread; its answer opens the order page
        waitDelayed("the order page", () -> shadowOf(pay).peekNextStartedActivity() != null);

        GameOrderDetailsActivity done = next(pay, GameOrderDetailsActivity.class);
        assertEquals("已报名成功,请留意赛事公告信息", text(done, R.id.toasttext));
        assertEquals("张三 13800000001 福田联队", text(done, R.id.name_edit) + " " + text(done, R.id.phone_editview)
                + " " + text(done, R.id.ball_name_edit));
        assertEquals("¥350.0", text(done, R.id.totalPrice));
        assertEquals("总费用(含5份保险)", text(done, R.id.totalpricetext));

        // The order id on the order page's intent links the screen to its server row, whose stored
        // flag must be the uploaded URL.
        Db.Row order = server.db.first("matchOrders", "orderId", done.getIntent().getStringExtra("orderId"));
        assertEquals("1", order.str("isPay"));
        assertEquals(flag, order.str("teamCustomPic"));
        assertEquals(150.0, server.db.first("users", "userId", 4001).dbl("balance"), 0.001);
        // Fetching the flag URL shows that the upload is served back with at least one byte.
        try (InputStream in = new URL(flag).openStream()) {
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void aSavedTeamFlagIsTheOneSubmitted() {
        loginAs("13800000002");
        // This user has a saved team flag. Submitting without picking a flag must hand that saved
        // icon to the pay screen.
        CompetitionMainActivity c = openCompetition(competition(9001, "2"), 2);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        c.findViewById(R.id.submit_bto).performClick();
        GamePay pay = (GamePay) next(c, GamePayActivity.class).getIntent().getSerializableExtra("currGamePay");
        assertEquals("team_icon_2", pay.getTeamIcon());
    }

    /** The pay screen as the sign-up form hands it a team of competition 9001 (fee and five insurances). */
    static GamePayActivity payScreen(String team) {
        // Builds the GamePay directly instead of going through the form. Goods 9201 has count 1
        // and 9202 has count 5, and the total is set to 350 to match.
        GamePay pay = new GamePay();
        pay.setActivityId("9001");
        pay.setTeamName(team);
        pay.setName("张三");
        pay.setPhone("13800000001");
        pay.setTeamIcon("team_icon_1");
        List<MatchPayGoods> goods = new ArrayList<MatchPayGoods>();
        for (String[] g : new String[][]{{"9201", "1"}, {"9202", "5"}}) {
            MatchPayGoods item = new MatchPayGoods();
            item.setGoodsId(g[0]);
            item.setCount(Integer.parseInt(g[1]));
            goods.add(item);
        }
        pay.setGoodsList(goods);
        pay.setTotalPrice(350);
        Intent i = new Intent(app(), GamePayActivity.class).putExtra("currGameItem", competition(9001, "1")).putExtra("currGamePay", pay);
        GamePayActivity a = Robolectric.buildActivity(GamePayActivity.class, i).setup().get();
        settle();
        return a;
    }

    /** Pays through a third-party channel (the first one offered); the screens ignore a second tap within a second. */
    static SDKPayActivity payByAlipay(GamePayActivity pay) {
        NoDoubleClickListener.lastClickTime = 0;
        pay.findViewById(R.id.pay_bto).performClick();
        SDKPayActivity sdk = next(pay, SDKPayActivity.class);
        NoDoubleClickListener.lastClickTime = 0;
        // Remembers the dialog shown before the click, so the wait can tell a new dialog from one
        // already up.
        final Dialog shown = shownDialog(R.id.content);
        clickRow((ListView) sdk.findViewById(R.id.pay_listview), 0);
        // the pay call runs on a worker thread: its answer is a dialog or the started pay stand-in
        waitDelayed("the pay answer", () -> shownDialog(R.id.content) != shown || chargeStarted(sdk));
        return sdk;
    }

    static boolean chargeStarted(SDKPayActivity sdk) {
        // Peeks without consuming, so the caller can still take the charge intent. The match is on
        // the ending of the started class name.
        ShadowActivity.IntentForResult next = shadowOf(sdk).peekNextStartedActivityForResult();
        return next != null && next.intent.getComponent().getClassName().endsWith("WXPayEntryActivity");
    }

    @Test
    public void refusedSignUpsAndAChargeThatFailsThenIsPaid() throws Exception {
        loginAs("13800000001");
        // Refused attempts must add no order. The failed and the paid charge then add rows at
        // index orders and orders + 1.
        int orders = server.db.table("matchOrders").size();
        // This team is already signed up for the competition, so the pay call is refused with a
        // dialog.
        payByAlipay(payScreen("南山猎豹"));
        assertEquals("该球队已报名此赛事", dialogText());

        GamePayActivity expired = payScreen("新队");
        // The token changes after the pay screen is built, so the refusal comes from the pay call
        // itself.
        server.db.first("users", "userId", 4001).set("token", "other-device");
        payByAlipay(expired);
        assertEquals("您的登录信息已过期，请重新登录", dialogText());
        assertEquals(orders, server.db.table("matchOrders").size());

        loginAs("13800000001");
        SDKPayActivity sdk = payByAlipay(payScreen("新队"));
        Intent charge = shadowOf(sdk).getNextStartedActivityForResult().intent;
        // The charge amount is the 350 total times 100, that is 35000.
        assertTrue(charge.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("\"amount\":35000"));
        // PaymentActivity is built from the charge intent, and its result is handed back as the
        // answer to the pay screen's request. Without setNextResult that result leads to the
        // failure dialog.
        PaymentActivity stand = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        shadowOf(sdk).receiveResult(charge, shadowOf(stand).getResultCode(), shadowOf(stand).getResultIntent());
        // The failure dialog appears only after delayed work, so one second of the looper is run.
        later(1);
        assertEquals("支付失败！", dialogText());
        Db.Row unpaid = server.db.table("matchOrders").get(orders);
        // The failed charge leaves an unpaid order, with payChannel 1 and isPay 0, and the balance
        // untouched at 500.
        assertEquals("新队 1 0", unpaid.str("teamName") + " " + unpaid.str("payChannel") + " " + unpaid.str("isPay"));
        assertEquals(500.0, server.db.first("users", "userId", 4001).dbl("balance"), 0.001);

        // paid through the channel, the order is paid and its page shows it
        PaymentActivity.setNextResult("success");
        SDKPayActivity paid = payByAlipay(payScreen("新队"));
        charge = shadowOf(paid).getNextStartedActivityForResult().intent;
        // Clears the started activities so that the wait below is satisfied only by an activity
        // started after the charge.
        shadowOf(paid).clearNextStartedActivities();
        stand = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        shadowOf(paid).receiveResult(charge, shadowOf(stand).getResultCode(), shadowOf(stand).getResultIntent());
        // The order is already paid once the result is handled, while the order page opens only
        // later from a worker thread.
        assertEquals("1", server.db.table("matchOrders").get(orders + 1).str("isPay"));
        waitDelayed("the order page", () -> shadowOf(paid).peekNextStartedActivity() != null);
        assertEquals("新队", text(next(paid, GameOrderDetailsActivity.class), R.id.ball_name_edit));

        // Competition 9002's sign-up has ended: its dialog appears on opening, and OK finishes the
        // screen.
        CompetitionMainActivity over = openCompetition(competition(9002, "1"), 2);
        assertEquals("该赛事报名已结束", dialogText());
        clickDialog(R.id.ok_bto);
        assertTrue(over.isFinishing());
    }
}
