/*
 * Shared setup and steps for the team tests. openTeamTab signs in, builds MainActivity, selects
 * the team tab and stores the activity in main, which tab() and the tests' started() and deliver()
 * calls on the main screen then use. The other helpers read list rows, follow the intents a screen
 * starts, build those screens and return their results. They also move the main looper's clock and
 * send HTTP requests to the test pages directly.
 */
package com.velrelia.jspackage.team;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.AppTestBase;
import com.velrelia.jspackage.activity.MainActivity;
import com.velrelia.jspackage.fragment.TeamFragment;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** The team tab opened as a signed-in user would, and the steps the team tests share. */
abstract class TeamTestBase extends AppTestBase {

    /**
     * Set by openTeamTab and null until it runs, so tab() needs openTeamTab first.
     */
    protected MainActivity main;

    /** Signs in, starts the app and taps the team tab. */
    protected void openTeamTab(String phone) {
        loginAs(phone);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab button is clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.team_rb).performClick();
        settle();
    }

    /** A view of the team tab. */
    protected View tab(int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only the TeamFragment's own views are searched, so an id that also appears elsewhere
            // in the activity resolves within the tab.
            if (f instanceof TeamFragment) return f.getView().findViewById(id);
        }
        throw new AssertionError("no team tab");
    }

    /**
     * Throws ClassCastException if the view isn't a TextView.
     */
    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The row at a list position (headers counted), scrolled into view. */
    protected static View row(ListView lv, int position) {
        // setSelection only asks for the scroll, and idling the main looper lets the layout run.
        // The child index is then the position minus the first visible one: position 3 with
        // position 1 at the top is child 2.
        lv.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** Taps the delete button of a swipe-menu row. */
    protected static void swipeDelete(View row) {
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
    }

    /** The next screen the activity started of that class (earlier ones are passed over). */
    protected static Intent started(Activity from, Class<?> cls) {
        Intent i;
        // Each call takes intents off the activity's queue, so intents of other classes are
        // dropped, and a second call for the same class needs a new start.
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            // Expects explicit intents, whose component names the class.
            if (cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** Builds the screen an intent starts. */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        // Settling after setup lets the screen's first requests answer before the caller reads its
        // views.
        settle();
        return a;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    protected static void deliver(Activity to, Intent request, Activity finished) {
        // Robolectric doesn't pass a finished activity's result back by itself, so the code and
        // intent that screen set are handed to the requester under the original request.
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    protected static void later(long millis) {
        // Moves the main looper's clock forward, running the tasks posted with delays up to that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Loads a page as a WebView would (through the app's proxy); a body posts it with that content type. */
    protected static String fetch(String url, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // With a body the call sends that body under the given content type; without one it is a
        // plain read.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads 4096 bytes at a time into a buffer, then decodes the whole reply as UTF-8.
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toString("UTF-8");
    }

    /** Posts the certificate upload page's form (multipart, with a picture) as the page would. */
    protected static String postCert(String url, String token, String name, String phone) throws Exception {
        // Each part opens with two dashes and this boundary, and the body closes with the boundary
        // followed by two more dashes.
        String bd = "----cert";
        StringBuilder s = new StringBuilder();
        String[][] fields = {{"token", token}, {"identityName", name}, {"phone", phone}};
        for (String[] f : fields) {
            s.append("--").append(bd).append("\r\nContent-Disposition: form-data; name=\"").append(f[0])
                    .append("\"\r\n\r\n").append(f[1]).append("\r\n");
        }
        // The picture part carries the file name id.png, which the server stores, and the three
        // bytes PNG as its content.
        s.append("--").append(bd).append("\r\nContent-Disposition: form-data; name=\"userIdPic\"; filename=\"id.png\"\r\n")
                .append("Content-Type: image/png\r\n\r\nPNG\r\n--").append(bd).append("--\r\n");
        // The body is encoded as UTF-8 so that Chinese names reach the server intact.
        return fetch(url, "multipart/form-data; boundary=" + bd, s.toString().getBytes("UTF-8"));
    }
}
