/*
 * Shared setup and UI helpers of the recruit tests. Before each test the city is set to 深圳市. The
 * helpers host a fragment alone, open an order or a venue the way the app's lists do, and tap
 * views past the double-tap guard. They also read texts, dialogs and alerts, and look up rows and
 * balances in server.db. Tests reach each next screen through the activity the previous screen
 * started.
 */
package com.velrelia.jspackage.recruit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.AppTestBase;
import com.velrelia.jspackage.activity.NewVenueDetalisActivity;
import com.velrelia.jspackage.activity.OrderDetails;
import com.velrelia.jspackage.activity.VenueActivity;
import com.velrelia.jspackage.entity.VenueList;
import com.velrelia.jspackage.utils.NoDoubleClickListener;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Db;

/** Helpers of the recruit tests: the city is 深圳市; screens are followed as a user goes. */
abstract class RecruitTestBase extends AppTestBase {

    @Before
    public void city() {
        // Venue, history and recruit requests send the current city, so every test starts in the
        // same one.
        app().setCurrCity("深圳市");
    }

    /** A Fragment the app shows inside a tab, on its own in a host activity. */
    static FragmentActivity host(Fragment f) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found as soon as host
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return host;
    }


    /** An order's page as the order list opens it. */
    static OrderDetails orderPage(String orderId) {
        Intent i = new Intent(app(), OrderDetails.class).putExtra("orderId", orderId).putExtra("selPosition", 0).putExtra("bxurl", "");
        OrderDetails d = Robolectric.buildActivity(OrderDetails.class, i).setup().get();
        // The wait ends when rootLayout becomes visible, which is the sign that the page has drawn
        // its order.
        waitFor("order page", () -> d.findViewById(R.id.rootLayout).getVisibility() == View.VISIBLE);
        return d;
    }

    /** Opens a venue of the 深圳市 list, as a user does from the home tab's 订场. */
    static NewVenueDetalisActivity openVenue(String name) {
        VenueActivity list = Robolectric.buildActivity(VenueActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.pinnedListView);
        waitFor("venue list", () -> rows.getAdapter().getCount() > 0);
        // Only VenueList.Venue items are compared; other entries of the pinned list are passed
        // over.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof VenueList.Venue && ((VenueList.Venue) item).getVenueName().equals(name)) {
                clickItem(rows, i);
                NewVenueDetalisActivity d = next(list, NewVenueDetalisActivity.class);
                settle();
                return d;
            }
        }
        // Reaching here means no loaded venue has that exact name.
        throw new AssertionError("no venue " + name);
    }

    /** Taps a view as a user does, past the app's one-second double-tap guard. */
    static void click(View v) {
        // lastClickTime is static and shared, so it is cleared before every tap; otherwise a
        // second tap within a second would be swallowed.
        NoDoubleClickListener.lastClickTime = 0;
        v.performClick();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Taps a list row; position counts the list's header rows. */
    static void clickItem(AdapterView<?> list, int position) {
        NoDoubleClickListener.lastClickTime = 0;
        // The row's view is passed only if that position is laid out, otherwise null; the position
        // is also used as the item id.
        list.performItemClick(list.getChildCount() > position ? list.getChildAt(position) : null, position, position);
    }

    static ListView rows(View pullList) {
        // Positions in the unwrapped list include the pull list's header, which is why tests count
        // rows from 1.
        return ((PullToRefreshListView) pullList).getRefreshableView();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static String dialogText(int id) {
        // The shown dialog that holds the id is looked up first, and the text is then read from
        // it.
        return text(shownDialog(id).findViewById(id));
    }

    /** The message of the alert (utils.Dialog) shown last, which is then closed. */
    static String alertText() {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String m = shadowOf(d).getMessage().toString();
        d.dismiss();
        return m;
    }

    /** Presses a button of the dialog shown last that has it. */
    static void dialogClick(int id) {
        click(shownDialog(id).findViewById(id));
    }

    static Db.Row row(String table, String field, Object value) {
        return server.db.first(table, field, value);
    }

    /**
     * The balance is read as a double from the user's row, so the tests compare it with a
     * tolerance.
     */
    static double balance(int userId) {
        return row("users", "userId", userId).dbl("balance");
    }
}
