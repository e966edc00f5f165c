/*
 * Drives the account screens the way a signed-in user reaches them, from the account, settings and
 * about screens, and checks both what each screen shows and the rows it leaves on the server.
 * Screens that answer through their own queue or a thread of their own are awaited with waitFor,
 * and the rest with settle. The habit test walks one ExtremeDetailActivity through its successive
 * lists with choose, then hands the chooser's result back to the habit list so that it reloads.
 */
package com.velrelia.jspackage.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.AboutActivity;
import com.velrelia.jspackage.activity.AccountActivity;
import com.velrelia.jspackage.activity.AccountDetailsActivity;
import com.velrelia.jspackage.activity.AccountSettingActivity;
import com.velrelia.jspackage.activity.CallActivity;
import com.velrelia.jspackage.activity.ExtremeDetailActivity;
import com.velrelia.jspackage.activity.FeedbackActivity;
import com.velrelia.jspackage.activity.ForgetActivity2;
import com.velrelia.jspackage.activity.PayProblemActivity;
import com.velrelia.jspackage.activity.SettingActivity;
import com.velrelia.jspackage.activity.UserExtremeActivity;
import com.velrelia.jspackage.activity.UserLoginActivity;
import com.velrelia.jspackage.activity.WebViewActivity;
import com.velrelia.jspackage.app.PostHttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Db;

/** The jobs of the screens only Android starts: the password (from the account settings), the profile, playing habits, feedback, help and hotline. */
public class AccountScreensTest extends AccountTestBase {

    /**
     * Signs in seed user 4001 before building the account screen, so that the screen opens with
     * that user's data.
     */
    private AccountActivity openAccount() {
        loginAs("13800000001");
        return Robolectric.buildActivity(AccountActivity.class).setup().get();
    }

    @Test
    public void changePasswordFromAccountSettings() {
        loginAs("13800000001");
        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        // From the account settings the password change opens ForgetActivity2, which is titled as
        // a change here.
        tap(account, R.id.changepassword_layout);
        ForgetActivity2 a = next(account, ForgetActivity2.class);
        assertEquals("修改密码", text(a, R.id.mytext));
        type(a, R.id.phonEde, "13800000001");
        type(a, R.id.passwordEd, "newpass9");
        // again asks for an SMS code; settle waits until the server has stored it, so that smsCode
        // can read it.
        tap(a, R.id.again);
        settle();
        type(a, R.id.codeEde, smsCode("13800000001"));
        tap(a, R.id.btn_SignIn);
        settle();
        assertEquals("密码修改成功", confirmCustomDialog());
        assertEquals("newpass9", server.db.first("users", "userId", 4001).str("password"));
        // The changed password signs the user out and asks for a new login.
        assertEquals("", app().getUser_2().getUserId());
        assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editProfile() {
        AccountActivity account = openAccount();
        tap(account, R.id.account_layout);
        AccountDetailsActivity a = next(account, AccountDetailsActivity.class);
        // the profile screen sends through a queue of its own, which settle() does not see
        waitFor("the profile", () -> "张三".equals(text(a, R.id.ed_name)));
        assertEquals("男", text(a, R.id.tv_sex));
        assertEquals("70", text(a, R.id.ed_weight));
        assertEquals("深圳市", text(a, R.id.tv_city));
        type(a, R.id.ed_name, "张小三");
        type(a, R.id.ed_age, "29");
        tap(a, R.id.sex_layout);
        // Item 0 of the sex chooser is 女, which the save later stores as userSex 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("女", text(a, R.id.tv_sex));
        tap(a, R.id.btn_save);
        // The screen finishes once its save has been answered.
        waitFor("saved", a::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张小三", server.db.first("users", "userId", 4001).str("userName"));
        Db.Row d = server.db.first("userDetails", "userId", 4001);
        assertEquals(29, d.integer("userAge"));
        assertEquals(0, d.integer("userSex"));
        // The weight shown as 70 is stored as 70000 after the save, a factor of a thousand between
        // the screen and the server.
        assertEquals(70000, d.integer("userWeight"));
    }

    /** Picks the row with this text in the chooser's current list. */
    private static void choose(ExtremeDetailActivity a, String item) {
        // Matches against each ExtremeSelect's content rather than a row view, so rows need not be
        // laid out; the settle after the click lets the next list load.
        ListView list = (ListView) a.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(((com.velrelia.jspackage.entity.ExtremeSelect) list.getAdapter().getItem(i)).getContent())) {
                shadowOf(list).performItemClick(i);
                settle();
                return;
            }
        }
        // Naming the chooser's current title shows which step lacked the item.
        fail("no choice " + item + " under " + text(a, R.id.mytext));
    }

    @Test
    public void setPlayingHabits() {
        firstLaunch();                     // a new install: the guide keeps the city list

        AccountActivity account = openAccount();
        tap(account, R.id.fav_layout);
        UserExtremeActivity habits = next(account, UserExtremeActivity.class);
        settle();
        assertEquals("您还没有创建踢球习惯", text(habits, R.id.error_tip));
        tap(habits, R.id.netlick_btn);
        Intent chooser = shadowOf(habits).getNextStartedActivity();
        // Built from the started intent, so the chooser gets whatever extras the habit screen
        // passed.
        ExtremeDetailActivity a = Robolectric.buildActivity(ExtremeDetailActivity.class, chooser).setup().get();
        assertEquals("选择城市", text(a, R.id.mytext));
        choose(a, "深圳市");
        choose(a, "福田区");
        choose(a, "福田体育公园足球场");
        choose(a, "7人场人造草");
        choose(a, "全场");
        choose(a, "周六");
        assertEquals("选择时间", text(a, R.id.mytext));
        // The time slot is the seventh and last pick: the chooser saves the habit and finishes.
        choose(a, "16:00-18:00");
        assertTrue(a.isFinishing());
        Db.Row e = server.db.first("userExtremes", "userId", 4001);
        // The chosen venue and size map to vtId 5202 in the seed data; 周六 is stored as week 6 and
        // 全场 as isHalf 0.
        assertEquals(5202, e.integer("vtId"));
        assertEquals("6", e.str("week"));
        assertEquals("0", e.str("isHalf"));

        // Robolectric does not return results on its own, so the chooser's result, with code 3, is
        // delivered to the habit screen by hand before it reloads.
        shadowOf(habits).receiveResult(chooser, 3, null);
        settle();
        ListView list = (ListView) habits.findViewById(R.id.team_listView);
        // getView builds the row directly, so it can be read without laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("深圳市 福田体育公园足球场", ((android.widget.TextView) row.findViewById(R.id.venueName)).getText().toString());
        assertEquals("7人场人造草 (全场)", ((android.widget.TextView) row.findViewById(R.id.vneueType)).getText().toString());
        assertEquals("周六 16:00-18:00", ((android.widget.TextView) row.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void sendFeedback() {
        loginAs("13800000001");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting, R.id.opinion_layout);
        FeedbackActivity a = next(setting, FeedbackActivity.class);
        tap(a, R.id.summit);
        // An empty feedback is refused before any request is sent.
        assertEquals("反馈内容不能为空", confirmAlert());
        type(a, R.id.content, "希望增加夜场的场地");
        tap(a, R.id.summit);
        // The answer arrives as an AlertDialog, so the test waits for that dialog rather than
        // calling settle.
        waitFor("answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("意见反馈成功", confirmAlert());
        Db.Row f = server.db.first("feedbacks", "userId", "4001");
        assertEquals("希望增加夜场的场地", f.str("content"));
    }

    @Test
    public void helpAndHotline() {
        app().setLqPhone("400-888-6666"); // what the start leaves from notice/payTips
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting, R.id.help_layout);
        WebViewActivity help = next(setting, WebViewActivity.class);
        assertEquals("http://app.example/help.html", shadowOf((WebView) help.findViewById(R.id.wv1)).getLastLoadedUrl());

        tap(setting, R.id.order_layout2);
        // Confirming the dialog copies a fixed id to the clipboard.
        confirmCustomDialog();
        ClipboardManager cb = (ClipboardManager) setting.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("footballfan01", cb.getText().toString());

        tap(setting, R.id.calllayout);
        CallActivity call = next(setting, CallActivity.class);
        assertEquals("400-888-6666", text(call, R.id.phone_tv));
        tap(call, R.id.call_btn);
        Intent dial = shadowOf(call).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-888-6666", dial.getDataString());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V6.6.0", text(about, R.id.version));
        tap(about, R.id.calllayout);
        next(about, CallActivity.class);
    }

    @Test
    public void payProblemHelp() {
        PayProblemActivity a = Robolectric.buildActivity(PayProblemActivity.class).setup().get();
        assertEquals(PostHttpUrl.PAY_PROBLEM_URL, shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
        a.findViewById(R.id.next).performClick();
        confirmCustomDialog();
        // Once the dialog is confirmed, the started intent dials the number held in the
        // customerPhone string resource.
        assertEquals("tel:" + a.getString(R.string.customerPhone), shadowOf(a).getNextStartedActivity().getDataString());
    }
}
