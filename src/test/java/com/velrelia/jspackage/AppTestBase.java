package com.velrelia.jspackage;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.GuideTwoActivity;
import com.velrelia.jspackage.activity.MainActivity;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.utils.ConfigFileUtils;
import com.velrelia.jspackage.utils.UserInfoConfigUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;
import server.Db;

/**
 * Base of the app's tests: the backend replacement runs (started once, reset to its seed data before each
 * test) and the app's HTTP goes through it. Volley delivers on the main looper, so the helpers below run
 * that looper until what a test waits for has arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer server;

    public interface Condition {
        boolean holds();
    }

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps the folders it resolved in a static map, and each test's app has new ones
        Field resolved = FileProvider.class.getDeclaredField("sCache");
        resolved.setAccessible(true);
        ((Map<?, ?>) resolved.get(null)).clear();
        server = BackendServer.start();
        server.reset();
        Constant.token = "";
        // launched before: the guide that a first launch runs has saved the installed version
        ConfigFileUtils.save(app(), "config", "versionCode", "66");
    }

    protected static ExampleApplication app() {
        return (ExampleApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Signs a seed user in the way a successful login leaves the app (a new token on the server, the user
     * record saved and set on the application), without going through the login screen. Call it before
     * starting the screen under test.
     */
    protected static User loginAs(String phone) {
        Db.Row row = server.db.first("users", "phone", phone);
        row.set("token", "tk" + row.str("userId") + "-" + System.nanoTime());
        User user = new User();
        user.setUserId(row.str("userId"));
        user.setToken(row.str("token"));
        user.setUserName(row.str("userName"));
        user.setPhone(row.str("phone"));
        user.setBalance(row.str("balance"));
        user.setUserPic(row.str("userPic"));
        UserInfoConfigUtils.saveUserInfoData(app(), user);
        app().setUser(user);
        return user;
    }

    /**
     * The launch of a new install: the launcher runs the guide, which keeps the city list; its four pages are
     * swiped through and 立即体验 tapped. Returns the guide, which has opened the home tab.
     */
    protected static GuideTwoActivity firstLaunch() {
        ConfigFileUtils.save(app(), "config", "versionCode", "");
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        if (!launcher.isFinishing()) throw new AssertionError("the launcher stays instead of running the guide");
        GuideTwoActivity guide = next(launcher, GuideTwoActivity.class);
        settle();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        for (int i = 1; i < 4; i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        guide.findViewById(R.id.start_btn).performClick();
        return guide;
    }

    /** Builds the screen the given one started last; it must have started one of that class. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null || !i.getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + i);
        }
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The dialog shown last that still shows and holds the view: a loading dialog opened later does not hide it. */
    protected static Dialog shownDialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(String what, Condition c) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (c.holds()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            pause();
        }
    }

    /** Like waitFor, for screens that post what they show after a delay or from a worker thread: the main
     *  looper's clock moves on too. */
    protected static void waitDelayed(String what, Condition c) {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return c.holds();
        });
    }

    /**
     * Runs the main looper until every request the app has sent is answered and its answer handled: the
     * application's Volley queue has no open request, and the server has been idle with no new request for a
     * few polls (some screens send through a queue or a thread of their own).
     */
    protected static void settle() {
        final int[] seen = {-1, 0};
        waitFor("the server's answers", () -> {
            final int[] open = {0};
            app().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    open[0]++;
                    return false;
                }
            });
            int n = server.requests().size();
            seen[1] = open[0] == 0 && server.idle() && n == seen[0] ? seen[1] + 1 : 0;
            seen[0] = n;
            return seen[1] >= 3;
        });
    }

    private static void pause() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
