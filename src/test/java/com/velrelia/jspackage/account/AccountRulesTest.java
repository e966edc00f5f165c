/*
 * Checks the rules behind account actions: a stale token answered on two different screens, the
 * password form's two-entry check and old-password check, the refusal to bind a phone that another
 * account holds, and deleting a playing habit from its swipe menu. Each test signs in seed user
 * 4001 and asserts both the message shown and the server's rows, so a refused request is shown to
 * have left the data unchanged.
 */
package com.velrelia.jspackage.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.AccountDetailsActivity;
import com.velrelia.jspackage.activity.EmailInfoActivity;
import com.velrelia.jspackage.activity.UpdatePSWActivity;
import com.velrelia.jspackage.activity.UserExtremeActivity;
import com.velrelia.jspackage.activity.UserLoginActivity;
import com.velrelia.jspackage.activity.UserPhone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Db;

/** The rules the account jobs rest on: expired logins, SMS codes, password and phone checks, removing a habit. */
public class AccountRulesTest extends AccountTestBase {

    @Test
    public void callsWithAnExpiredLoginAskForANewOne() {
        loginAs("13800000001");
        // Overwriting the stored token makes the token that loginAs gave the app stale, without
        // going through a second login.
        server.db.first("users", "userId", 4001).set("token", "signed-in-elsewhere");

        EmailInfoActivity mails = Robolectric.buildActivity(EmailInfoActivity.class).setup().get();
        settle();
        assertEquals("您的登录信息已过期", confirmCustomDialog());
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(mails).getNextStartedActivityForResult();
        assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The mail screen starts the login screen for a result, with request code 18.
        assertEquals(18, login.requestCode);

        // The profile screen answers the same expiry differently: with an AlertDialog, a cleared
        // user and a plain start of the login screen.
        AccountDetailsActivity profile = Robolectric.buildActivity(AccountDetailsActivity.class).setup().get();
        // the profile screen sends through a queue of its own, which settle() does not see
        waitFor("the expiry message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("您的登录信息已过期,请重新登录", confirmAlert());
        assertEquals("", app().getUser_2().getUserId());
        assertEquals(UserLoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingThePasswordChecksBothEntriesAndTheOldPassword() {
        loginAs("13800000001");
        UpdatePSWActivity a = Robolectric.buildActivity(UpdatePSWActivity.class).setup().get();
        type(a, R.id.edit_oldpsw, "123456");
        type(a, R.id.edit_newpsw, "abc12345");
        type(a, R.id.edit_pswagin, "abc12346");
        tap(a, R.id.tv_commit);
        assertEquals("密码输入不一致", confirmAlert());
        // The mismatch is caught before any request is sent, so the server has no record of the
        // call.
        assertNull(server.last("user/updatePassword.html"));

        // This time the two new entries match but the old password is wrong, so the check that
        // answers is the server's.
        type(a, R.id.edit_oldpsw, "1234567");
        type(a, R.id.edit_pswagin, "abc12345");
        tap(a, R.id.tv_commit);
        settle();
        assertEquals("原密码错误", confirmAlert());
        // The stored password is still the seed one.
        assertEquals("123456", server.db.first("users", "userId", 4001).str("password"));
    }

    @Test
    public void aPhoneOfAnotherAccountIsNotBound() {
        loginAs("13800000001");
        UserPhone a = Robolectric.buildActivity(UserPhone.class).setup().get();
        // The same codeEde field takes the phone number on the first tap of next and the SMS code
        // on the second.
        type(a, R.id.codeEde, "13800000002");
        a.findViewById(R.id.next).performClick();
        settle();
        type(a, R.id.codeEde, smsCode("13800000002"));
        a.findViewById(R.id.next).performClick();
        settle();
        assertEquals("该手机号已被其他账号绑定", confirmAlert());
        // The refused binding leaves the account's own phone in place.
        assertEquals("13800000001", server.db.first("users", "userId", 4001).str("phone"));
    }

    @Test
    public void aHabitIsRemovedFromItsSwipeMenu() {
        loginAs("13800000001");
        // Exactly one habit row is seeded, so the list starts with a single entry.
        server.db.insert("userExtremes", new Db.Row().set("userId", 4001).set("city", "深圳市").set("area", "福田区")
                .set("venueName", "福田体育公园足球场").set("size", "5").set("speciesName", "人造草").set("week", "2")
                .set("startTime", "19:00").set("endTime", "21:00").set("isHalf", "0"));
        UserExtremeActivity a = Robolectric.buildActivity(UserExtremeActivity.class).setup().get();
        settle();
        ListView list = (ListView) a.findViewById(R.id.team_listView);
        assertEquals(1, list.getChildCount());
        // Child 1 of the row is taken as the swipe menu, and its first child is the delete action.
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        menu.getChildAt(0).performClick();
        settle();
        assertNull(server.db.first("userExtremes", "userId", 4001));
        // Emptying the list brings back the empty-list tip.
        assertEquals("您还没有创建踢球习惯", text(a, R.id.error_tip));
    }
}
