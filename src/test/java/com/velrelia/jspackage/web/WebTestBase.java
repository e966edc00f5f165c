/*
 * Shared steps of the JS-bridge tests: the page's script is replaced by calls on the bridge object
 * each screen registers on its WebView, and what the screens do in return is read from the
 * WebView's last loaded URL and from the activities they start. Screen starts are taken from
 * Robolectric's queue of started intents, built as real activities, and their results handed back,
 * with the main looper advanced by hand in between. payIn runs the cashier to the point where the
 * server answers, then plays the payment screen's part; fetch reads page HTML straight from the
 * server so assertHas can check its text.
 */
package com.velrelia.jspackage.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.allinpay.appayassistex.APPayAssistEx;
import com.lorvorix.R;
import com.velrelia.jspackage.AppTestBase;
import com.velrelia.jspackage.activity.MainActivity;
import com.velrelia.jspackage.activity.SDKPayActivity;
import com.velrelia.jspackage.fragment.OrdersFragment;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.PagerSlidingTabStrip;
import com.velrelia.jspackage.utils.NoDoubleClickListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.time.Duration;

/** The steps of the JS-bridge tests: a page's part played through the bridge object, the screens it starts. */
abstract class WebTestBase extends AppTestBase {

    /** The bridge object a screen registered on its WebView, as the page's script reaches it. */
    @SuppressWarnings("unchecked")
    static <T> T bridge(View root) {
        // The unchecked cast means a wrong type parameter fails only at the caller's assignment,
        // with a ClassCastException.
        return (T) shadowOf((WebView) root.findViewById(R.id.wv1)).getJavascriptInterface("lorvorixAppObjectClass");
    }

    /** What the screen's WebView loaded last: its page, or a javascript: call of the page's callback. */
    static String lastUrl(View root) {
        return shadowOf((WebView) root.findViewById(R.id.wv1)).getLastLoadedUrl();
    }

    static String lastUrl(Activity a) {
        return lastUrl(a.getWindow().getDecorView());
    }

    /** Starts the app and opens the orders tab of the signed-in user, its 三角赛 tab showing. */
    static Fragment ordersTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // resever_rb is the bottom-bar button of the orders tab; the 300 ms and the settle let the
        // tab load before its fragment is looked for.
        main.findViewById(R.id.resever_rb).performClick();
        later(300);
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrdersFragment) return f;
        }
        throw new AssertionError("no orders tab");
    }

    /** Taps a tab of the orders tab's strip and returns the page it shows. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T ordersPage(Fragment orders, int tab, Class<T> cls) {
        // The strip's first child holds the tab views, in tab order.
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) orders.getView().findViewById(R.id.tabs);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(tab).performClick();
        settle();
        for (Fragment f : orders.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** The next screen the activity started of that class (earlier ones are passed over). */
    static Intent started(Activity from, Class<?> cls) {
        Intent i;
        String others = "";
        // Reading the queue removes each entry, so intents passed over here are gone for later
        // calls, and their text is kept for the failure message.
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (cls.getName().equals(i.getComponent().getClassName())) return i;
            others += " " + i;
        }
        throw new AssertionError("not started: " + cls.getSimpleName() + others);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the activity through creation to resumed, and settle lets the loading it
        // starts finish.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void deliver(Activity to, Intent request, Activity finished) {
        // The request must be the intent that started the finished screen; its result code and
        // data are passed as they are.
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    static void later(long millis) {
        // Moves the main looper's clock forward and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The time text of a cell of a time grid (DateGridAdapter). */
    static TextView cell(GridView grid, int position) {
        // Builds a fresh view from the adapter for that position instead of reading the one on
        // screen.
        return (TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.time);
    }

    static android.content.res.Resources getResources() {
        return app().getResources();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** A tap as the finger makes it (for views that act on touch events). */
    static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The down and the up come 50 ms apart at the same point, which reads as a tap rather than
        // a long press or a drag.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The row at a list position (headers counted), scrolled into view. */
    static View row(ListView lv, int position) {
        lv.setSelection(position);
        // setSelection only asks for layout; running the looper lays the rows out so the child
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        // Children are indexed from the first visible row, not from the start of the list.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /**
     * Pays in the cashier a bridge's appPay opened: picks the channel at that row, waits for the server's
     * answer and, when it is a charge, lets the pay stand-in answer (its next result as the test set it).
     * Returns the stand-in's request, or null when the server refused.
     */
    static ShadowActivity.IntentForResult payIn(SDKPayActivity cashier, int channelRow) {
        ListView channels = (ListView) cashier.findViewById(R.id.pay_listview);
        NoDoubleClickListener.lastClickTime = 0;
        channels.performItemClick(row(channels, channelRow), channelRow, channelRow);
        final ShadowActivity.IntentForResult[] pay = {null};
        // Clearing the shadow dialogs means an error dialog left by an earlier call cannot end
        // this wait.
        ShadowDialog.reset();
        waitFor("the pay call's answer", () -> {
            later(100);
            ShadowActivity.IntentForResult r;
            // the started-for-result records are the whole app's (plain starts with request code -1 among them)
            while ((r = shadowOf(cashier).getNextStartedActivityForResult()) != null) {
                // Request code 1 is the PaymentActivity start and APPayAssistEx.REQUESTCODE the
                // APPayAssistEx one; the last match seen is kept.
                if (r.requestCode == 1 || r.requestCode == APPayAssistEx.REQUESTCODE) pay[0] = r;
            }
            return pay[0] != null || ShadowDialog.getLatestDialog() instanceof CustomDialog;
        });
        if (pay[0] == null) return null;
        // The request code decides which payment screen to build, so the result reaches the
        // cashier from the screen it asked for.
        Class<? extends Activity> cls = pay[0].requestCode == APPayAssistEx.REQUESTCODE ? APPayAssistEx.class
                : com.pingplusplus.android.PaymentActivity.class;
        Activity standIn = Robolectric.buildActivity(cls, pay[0].intent).setup().get();
        // The payment screen's result, as set before the call, goes back to the cashier with the
        // request's intent, and 600 ms lets the cashier act on it.
        shadowOf(cashier).receiveResult(pay[0].intent, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
        later(600);
        return pay[0];
    }

    /** A page as the WebView would load it (its address encoded): through the HTTP proxy the app is pointed at. */
    static String fetch(String url) throws Exception {
        URL u = new URL(url);
        // Rebuilding through URI encodes characters such as 深圳市 in the query, which a raw URL
        // would send as they are.
        URI uri = new URI(u.getProtocol(), u.getAuthority(), u.getPath(), u.getQuery(), null);
        HttpURLConnection con = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
        InputStream in = con.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until the stream ends, and the text is decoded as UTF-8.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    static void assertHas(String page, String part) {
        // On failure the whole page is reported as the actual value, so the message shows what the
        // page held instead of the part.
        assertEquals(part, page.contains(part) ? part : page);
    }
}
