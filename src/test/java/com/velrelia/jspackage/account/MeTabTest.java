/*
 * Tests the signed-in user's tab of MainActivity, found as the attached UserInfoFragment after
 * tapping match_rb, and the screens its rows open: password change, phone binding, logout, avatar
 * upload and system mail, plus the same tab as UserInfoActivity hosts it. openMeTab must run first
 * in each test, since it signs in seed user 4001 and sets the mainScreen, main and tab fields that
 * the other helpers read. Screens whose data changed elsewhere are made to reread it by pausing
 * and resuming their controllers.
 */
package com.velrelia.jspackage.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.EmailInfoActivity;
import com.velrelia.jspackage.activity.EmailMessageActivity;
import com.velrelia.jspackage.activity.MainActivity;
import com.velrelia.jspackage.activity.UpdatePSWActivity;
import com.velrelia.jspackage.activity.UserInfoActivity;
import com.velrelia.jspackage.activity.UserLoginActivity;
import com.velrelia.jspackage.activity.UserPhone;
import com.velrelia.jspackage.activity.UserbindPhone;
import com.velrelia.jspackage.fragment.UserInfoFragment;
import com.velrelia.jspackage.utils.ConfigFileUtils;
import com.velrelia.jspackage.utils.NoDoubleClickListener;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

/** The jobs that start from the "me" tab of the main screen, and the tab as UserInfoActivity shows it. */
public class MeTabTest extends AccountTestBase {

    /**
     * Kept as a controller so that tests can pause and resume the main screen to make it reread
     * the user.
     */
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;
    private UserInfoFragment tab;

    private void openMeTab() {
        loginAs("13800000001");
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        tap(main, R.id.match_rb);
        settle();
        // The tab is whichever UserInfoFragment is attached; if there is none, it stays null and
        // tabText then throws.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserInfoFragment) tab = (UserInfoFragment) f;
        }
        assertEquals("13800000001", tabText(R.id.user_phone));
        assertEquals("500.0", tabText(R.id.user_balance));
        // Inside the main screen the tab hides cancellayout; UserInfoActivity shows it.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.cancellayout).getVisibility());
    }

    private String tabText(int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    /** A tap on a row of the tab, a second after the last one (the rows ignore quicker taps). */
    private void tapRow(int id) {
        // lastClickTime is a static shared by all rows, and setting it to zero makes the next
        // click count as long after the last one.
        NoDoubleClickListener.lastClickTime = 0;
        tab.getView().findViewById(id).performClick();
    }

    @Test
    public void changePassword() {
        openMeTab();
        tapRow(R.id.changepassword_layout);
        UpdatePSWActivity a = next(main, UpdatePSWActivity.class);
        type(a, R.id.edit_oldpsw, "123456");
        type(a, R.id.edit_newpsw, "abc12345");
        type(a, R.id.edit_pswagin, "abc12345");
        tap(a, R.id.tv_commit);
        settle();
        assertEquals("修改密码成功", confirmAlert());
        assertEquals("abc12345", server.db.first("users", "userId", 4001).str("password"));
    }

    @Test
    public void bindNewPhone() {
        openMeTab();
        tapRow(R.id.bind_layout);
        Intent i = shadowOf(main).getNextStartedActivity();
        // Kept as a controller so that the bind screen can later be paused and resumed to reread
        // the phone.
        ActivityController<UserbindPhone> bind = Robolectric.buildActivity(UserbindPhone.class, i).setup();
        assertEquals("绑定手机号:  13800000001", text(bind.get(), R.id.bind_tv));
        tap(bind.get(), R.id.submitbind_btn);
        UserPhone a = next(bind.get(), UserPhone.class);
        type(a, R.id.codeEde, "13900000011");
        a.findViewById(R.id.next).performClick();
        // The next button's label changes to 提交 once the screen reaches its code step.
        waitFor("code step", () -> text(a, R.id.next).equals("提交"));
        // 重试 once the countdown is over sends a new code to the same number, whatever the code field holds.
        type(a, R.id.codeEde, "12");
        // Advancing the looper clock by 60 s runs out the resend countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        a.findViewById(R.id.again).performClick();
        settle();
        // Both the resent request and the number shown carry the number from the first step, not
        // the 12 typed over it.
        assertEquals("13900000011 13900000011", server.last("user/sendMsgCode.html").params.get("phone") + " " + text(a, R.id.phoneText));
        type(a, R.id.codeEde, smsCode("13900000011"));
        a.findViewById(R.id.next).performClick();
        waitFor("bound", a::isFinishing);
        assertEquals("13900000011", server.db.first("users", "userId", 4001).str("phone"));
        // Pausing and resuming make the bind screen and then the tab reread the user.
        bind.pause().resume();
        assertEquals("绑定手机号:  13900000011", text(bind.get(), R.id.bind_tv));
        mainScreen.pause().resume();
        assertEquals("13900000011", tabText(R.id.user_phone));
    }

    @Test
    public void logOut() {
        openMeTab();
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.exit_layout).getVisibility());
        tapRow(R.id.exit_layout);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals("", app().getUser_2().getUserId());
        // Logout clears the saved token and the push alias.
        assertEquals("", ConfigFileUtils.getConfigInfo(main, "config", "usertoken"));
        assertNull(JPushInterface.getAlias());
        assertEquals(UserLoginActivity.class.getName(), i.getComponent().getClassName());
        // Back from that login without signing in: no balance and no exit row.
        mainScreen.pause().resume();
        settle();
        assertEquals("0.0 " + View.GONE, tabText(R.id.user_balance) + " " + tab.getView().findViewById(R.id.exit_layout).getVisibility());
        // Whoever signs in elsewhere (the team tab's login) is shown when the tab shows again.
        tap(main, R.id.team_rb);
        Intent gate = shadowOf(main).getNextStartedActivity();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, gate).setup().get();
        type(login, R.id.edit_username, "13800000002");
        type(login, R.id.edit_pass, "abcdef");
        tap(login, R.id.btn_SignIn);
        waitFor("login", login::isFinishing);
        // The login's result is handed back as cancelled, so the tab shows the new user only from
        // what the login left on the application and in the config.
        shadowOf(main).receiveResult(gate, Activity.RESULT_CANCELED, null);
        tap(main, R.id.match_rb);
        settle();
        assertEquals("13800000002", tabText(R.id.user_phone));
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.exit_layout).getVisibility());
    }

    @Test
    public void changeAvatar() throws IOException {
        openMeTab();
        tapRow(R.id.cover_user_photo);
        // Item 0 of the photo chooser starts a gallery pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery crops the chosen picture into the file it was given and answers.
        Uri out = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(out.getPath());
        file.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 500; x++) for (int y = 0; y < 500; y++) img.setRGB(x, y, x < 250 ? 0x2EA043 : 0xFF8A00);
        try (FileOutputStream os = new FileOutputStream(file)) {
            ImageIO.write(img, "jpg", os);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(out));
        // Waits until the upload request reaches the server, then settles its answer.
        waitFor("upload", () -> server.last("user/updatePic2.html") != null);
        settle();
        String path = server.db.first("users", "userId", 4001).str("userPic");
        // The stored path is upload/user/, then the userId and an underscore; the rest is not
        // pinned down.
        assertTrue(path.startsWith("upload/user/4001_"));
        assertEquals(path, ConfigFileUtils.getConfigInfo(main, "config", "userpic"));
        byte[] jpeg = java.util.Base64.getDecoder().decode(server.db.first("pictures", "path", path).str("data"));
        // The stored data decodes to bytes that begin FF D8, the JPEG start marker, so a JPEG was
        // uploaded.
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
        ImageView photo = (ImageView) tab.getView().findViewById(R.id.cover_user_photo);
        // The tab then fetches the new picture from the stored path on the server and shows it as
        // a bitmap.
        waitFor("picture shown", () -> server.last(path) != null && photo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void readSystemMessages() {
        openMeTab();
        // mailNum is a static count of unread mail that the tab shows; it is read before any mail
        // is opened.
        int unread = UserInfoFragment.mailNum;
        tapRow(R.id.mail);
        ActivityController<EmailInfoActivity> mails = Robolectric.buildActivity(EmailInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        settle();
        android.widget.ListView list = (android.widget.ListView) mails.get().findViewById(android.R.id.list);
        // The seed data holds three mails; the header and footer rows of the pull-to-refresh list
        // are left out of the count.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("未读", ((TextView) row.findViewById(R.id.tag_text)).getText().toString());
        shadowOf(list).performItemClick(1);
        EmailMessageActivity msg = next(mails.get(), EmailMessageActivity.class);
        // Row 1 is mail 5101, whose message the detail screen shows.
        assertEquals(server.db.first("mails", "noticeId", "5101").str("message"), text(msg, R.id.mailmsg_txt));
        // a refresh brings the mail back as unread until the screen closes; opening it again counts once
        mails.get().onRefresh((com.handmark.pulltorefresh.library.PullToRefreshListView) mails.get().findViewById(R.id.email_lv));
        settle();
        shadowOf(list).performItemClick(1);
        // The server's status is checked only after the mail screen has been destroyed.
        mails.pause().stop().destroy();
        waitFor("marked read", () -> server.db.first("mails", "noticeId", "5101").integer("status") == 1);
        // Opening mail 5101 twice still marks only that mail read; mail 5102 stays unread and the
        // count drops by exactly one.
        assertEquals(0, server.db.first("mails", "noticeId", "5102").integer("status"));
        assertEquals(unread - 1, UserInfoFragment.mailNum);
        // Resuming the tab by hand makes it reread mailNum for the badge, which shows only while
        // the count is above zero.
        tab.onResume();
        TextView badge = (TextView) tab.getView().findViewById(R.id.user_emailnum);
        assertEquals(UserInfoFragment.mailNum > 0 ? View.VISIBLE : View.GONE, badge.getVisibility());
    }

    @Test
    public void userInfoActivityShowsTheTabAndClosesOnLogOut() {
        loginAs("13800000001");
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        settle();
        assertEquals("13800000001", text(a, R.id.user_phone));
        // Hosted in UserInfoActivity, the tab shows cancellayout, which it hides inside the main
        // screen.
        assertEquals(View.VISIBLE, a.findViewById(R.id.cancellayout).getVisibility());
        NoDoubleClickListener.lastClickTime = 0;
        tap(a, R.id.exit_layout);
        assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Logging out here also finishes the activity that hosts the tab.
        assertTrue(a.isFinishing());
    }
}
