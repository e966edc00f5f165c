/*
 * Gives the home-area tests a way to launch the app as Android would, plus small lookups on the
 * resulting views and plain HTTP page fetches.
 */
package com.velrelia.jspackage.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.velrelia.jspackage.AppTestBase;
import com.velrelia.jspackage.activity.MainActivity;
import com.velrelia.jspackage.fragment.HomeFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The home area's tests start the app as Android does: the launcher activity of the manifest. */
abstract class HomeTestBase extends AppTestBase {

    static ActivityController<MainActivity> startMain() {
        // The launch intent comes from the package manager, so the manifest's launcher activity is
        // the one that starts.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup() takes the activity through create, start and resume. The controller is returned
        // so tests can pause and resume it later.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch).setup();
        settle();
        return c;
    }

    static View home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the root view of the first HomeFragment found among the support fragments,
            // or null if none is attached.
            if (f instanceof HomeFragment) return f.getView();
        }
        return null;
    }

    static String text(View root, int id) {
        // Assumes the id exists under root and is a TextView; otherwise the cast or the
        // dereference throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A page as a WebView would load it: through the HTTP proxy the app is pointed at. */
    static String fetch(String url) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        // Status codes of 400 and above are read from the error stream, so an error page's body is
        // still returned instead of throwing.
        InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        // The body is decoded as UTF-8 whatever the response declares.
        return out.toString("UTF-8");
    }
}
