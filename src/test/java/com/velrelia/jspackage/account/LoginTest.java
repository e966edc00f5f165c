/*
 * Exercises the login screen as a logged-out user reaches it from the main screen's team tab:
 * signing in with a password or an SMS code, registering, resetting a forgotten password, and the
 * server's SMS-code checks. Each test checks the server's rows as well as what the app kept: the
 * user set on the application, the saved config and the push alias. Screens that close on success
 * are awaited with waitFor on isFinishing, and the rest with settle.
 */
package com.velrelia.jspackage.account;

import static org.junit.Assert.*;

import android.view.View;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.ForgetActivity2;
import com.velrelia.jspackage.activity.MainActivity;
import com.velrelia.jspackage.activity.UserLoginActivity;
import com.velrelia.jspackage.activity.UserRegisterActivity2;
import com.velrelia.jspackage.utils.ConfigFileUtils;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Db;

/** Signing in, registering and resetting a password, from the login screen the team tab opens; the SMS code rules. */
public class LoginTest extends AccountTestBase {

    /** The login screen as a logged-out user reaches it: tapping the team tab of the main screen. */
    private UserLoginActivity openLogin() {
        // No loginAs runs here, so the team tab sends the user to the login screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        tap(main, R.id.team_rb);
        return next(main, UserLoginActivity.class);
    }

    @Test
    public void logInWithPassword() {
        UserLoginActivity a = openLogin();
        type(a, R.id.edit_username, "13800000001");
        type(a, R.id.edit_pass, "654321");
        tap(a, R.id.btn_SignIn);
        settle();
        assertEquals("密码错误", confirmCustomDialog());
        // A wrong password keeps the login screen open.
        assertFalse(a.isFinishing());

        type(a, R.id.edit_pass, "123456");
        tap(a, R.id.btn_SignIn);
        waitFor("login", a::isFinishing);
        Db.Row u = server.db.first("users", "phone", "13800000001");
        assertFalse(u.str("token").isEmpty());
        assertEquals(u.str("token"), app().getUser_2().getToken());
        // A successful login saves the userid, and the user record as JSON, into the config
        // together with the server's new token.
        assertEquals("4001", ConfigFileUtils.getConfigInfo(a, "config", "userid"));
        assertTrue(ConfigFileUtils.getConfigInfo(a, "config", "userJson").contains(u.str("token")));
        // The push alias is set to the userId.
        assertEquals("4001", JPushInterface.getAlias());
    }

    @Test
    public void logInWithSmsCode() {
        UserLoginActivity a = openLogin();
        tap(a, R.id.codelogin);
        assertEquals(View.VISIBLE, a.findViewById(R.id.codeloginlayout).getVisibility());
        type(a, R.id.phone_edit, "13800000002");
        tap(a, R.id.code_text);
        // The button turns into a countdown ending in 秒 once the code request has been accepted.
        waitFor("countdown", () -> text(a, R.id.code_text).endsWith("秒"));
        type(a, R.id.code_edit, smsCode("13800000002"));
        tap(a, R.id.btn_SignIn);
        waitFor("login", a::isFinishing);
        assertEquals("4002", app().getUser_2().getUserId());
        String token = server.db.first("users", "userId", 4002).str("token");
        assertEquals(token, app().getUser_2().getToken());
        assertTrue(ConfigFileUtils.getConfigInfo(a, "config", "userJson").contains(token));
    }

    @Test
    public void register() {
        UserLoginActivity login = openLogin();
        tap(login, R.id.user_register);
        UserRegisterActivity2 a = next(login, UserRegisterActivity2.class);
        type(a, R.id.phonEde, "13800000001");
        type(a, R.id.passwordEd, "qwerty1");
        a.findViewById(R.id.next).performClick();
        settle();
        assertEquals("该手机号已注册", confirmAlert());

        type(a, R.id.phonEde, "13900000009");
        a.findViewById(R.id.next).performClick();
        // A number that is not yet registered moves the form on to its code step, which shows the
        // number entered.
        waitFor("code step", () -> a.findViewById(R.id.codelayout).getVisibility() == View.VISIBLE);
        assertEquals("13900000009", text(a, R.id.phoneText));
        type(a, R.id.codeEde, smsCode("13900000009"));
        a.findViewById(R.id.next).performClick();
        settle();
        assertEquals("注册成功", confirmAlert());
        assertTrue(a.isFinishing());
        Db.Row u = server.db.first("users", "phone", "13900000009");
        assertEquals("qwerty1", u.str("password"));
        // A new user gets an id in the 5000s, apart from seed ids such as 4001.
        assertTrue(u.integer("userId") > 5000 && u.integer("userId") < 6000);
    }

    @Test
    public void resetForgottenPassword() {
        UserLoginActivity login = openLogin();
        tap(login, R.id.user_frogot);
        ForgetActivity2 a = next(login, ForgetActivity2.class);
        type(a, R.id.phonEde, "13800000002");
        type(a, R.id.passwordEd, "newpass8");
        tap(a, R.id.again);
        // Waits until the server has stored the code, then settles the rest of the exchange.
        waitFor("code sent", () -> server.db.first("smsCodes", "phone", "13800000002") != null);
        settle();
        type(a, R.id.codeEde, smsCode("13800000002"));
        tap(a, R.id.btn_SignIn);
        settle();
        assertEquals("密码修改成功", confirmCustomDialog());
        assertTrue(a.isFinishing());
        assertEquals("newpass8", server.db.first("users", "userId", 4002).str("password"));
    }

    @Test
    public void smsCodesAreCheckedByTheServer() {
        UserLoginActivity a = openLogin();
        tap(a, R.id.codelogin);
        type(a, R.id.phone_edit, "12345");
        tap(a, R.id.code_text);
        settle();
        assertEquals("手机格式不对", confirmAlert());

        type(a, R.id.phone_edit, "13800000001");
        tap(a, R.id.code_text);
        settle();
        String code = smsCode("13800000001");
        // Picks a code that surely differs from the one sent: 111111 when the sent code is 000000,
        // and 000000 otherwise.
        type(a, R.id.code_edit, code.equals("000000") ? "111111" : "000000");
        tap(a, R.id.btn_SignIn);
        settle();
        assertEquals("验证码错误", confirmCustomDialog());
        // A wrong code signs nobody in and keeps the screen open.
        assertEquals("", app().getUser_2().getUserId());
        assertFalse(a.isFinishing());
    }
}
