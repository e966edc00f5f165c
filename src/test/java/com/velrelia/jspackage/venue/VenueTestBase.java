/*
 * Shared steps for the venue booking tests, driving real screens under Robolectric from the venue
 * list through a venue's days, the slot table and the booking form to the pay screen. Each helper
 * waits, through the inherited waitFor and settle, for the data a screen loads before it acts, so
 * a test chains them in order: openDay, then cell, then submitForm and payWithBalance. Every tap
 * first clears NoDoubleClickListener's static last-tap time, which all listeners share. Results
 * are read back from the inherited server: its request log for pay calls and its database for
 * orders.
 */
package com.velrelia.jspackage.venue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorvorix.R;
import com.velrelia.jspackage.AppTestBase;
import com.velrelia.jspackage.activity.NewVenueDetalisActivity;
import com.velrelia.jspackage.activity.PayChannelActivity;
import com.velrelia.jspackage.activity.SelectVenueActivity;
import com.velrelia.jspackage.activity.VenueActivity;
import com.velrelia.jspackage.entity.VenueList;
import com.velrelia.jspackage.utils.NoDoubleClickListener;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import server.BackendServer;
import server.Db;

/** Helpers of the venue booking tests: the city is 深圳市, and screens are followed as a user goes. */
public abstract class VenueTestBase extends AppTestBase {

    static final String BALANCE = "leqibao/getUserLeqibaoBalance.html";

    /**
     * Runs before every test, so each venue screen reads the 深圳市 list whatever city an earlier
     * test left set.
     */
    @Before
    public void city() {
        app().setCurrCity("深圳市");
    }

    /**
     * An ISO date taken from the device clock: 0 gives today, 1 tomorrow, and a negative count a
     * past day.
     */
    protected static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).toString();
    }


    /** Taps a view as a user does, more than the app's one-second double-tap guard after the last tap. */
    protected static void click(View v) {
        // The guard compares against this shared static, so clearing it lets two taps in the same
        // millisecond both go through.
        NoDoubleClickListener.lastClickTime = 0;
        v.performClick();
    }

    /** Waits for the screen to start its next screen, and builds that. */
    protected static <T extends Activity> T awaitNext(Activity from, Class<T> cls) {
        // Only checks that some screen was started; next then takes it and builds it as the given
        // class.
        waitFor(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, cls);
    }

    /** Submits a booking or challenge form once its default team has come: on to the pay screen. */
    protected static PayChannelActivity submitForm(Activity form) {
        // The form fills its team section only after the default team arrives, and the submit
        // button depends on it, so tapping earlier would fail or send no team.
        waitFor("default team", () -> form.findViewById(R.id.team_layout).getVisibility() == View.VISIBLE);
        settle();
        click(form, R.id.text_bto);
        return awaitNext(form, PayChannelActivity.class);
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    protected static void clickItem(android.widget.AdapterView<?> list, int position) {
        NoDoubleClickListener.lastClickTime = 0;
        // A list not yet laid out has no child at that position, so null is passed as the view;
        // the position also serves as the row id.
        list.performItemClick(list.getChildCount() > position ? list.getChildAt(position) : null, position, position);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String dialogText(int id) {
        // The dialog comes from shownDialog for that id, and the text is read from its view with
        // the same id.
        return ((TextView) shownDialog(id).findViewById(id)).getText().toString();
    }

    /** Presses a button of the dialog shown last. */
    protected static void dialogClick(int id) {
        click(shownDialog(id).findViewById(id));
    }

    /** Opens a venue of the 深圳市 list, as a user does from the home tab's 订场. */
    protected static NewVenueDetalisActivity openVenue(String name) {
        VenueActivity list = Robolectric.buildActivity(VenueActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.pinnedListView);
        // The adapter fills from a server call, so the rows are searched only once it has any.
        waitFor("venue list", () -> rows.getAdapter().getCount() > 0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // The adapter also holds items that are not venues, so the type check comes first; the
            // first row whose name matches is the one opened.
            if (item instanceof VenueList.Venue
                    && ((VenueList.Venue) item).getVenueName().equals(name)) {
                clickItem(rows, i);
                NewVenueDetalisActivity d = next(list, NewVenueDetalisActivity.class);
                // The detail screen's day grid loads after start, and openDay taps it, so the wait
                // keeps that tap from landing on an empty grid.
                waitFor("venue details", () -> ((GridView) d.findViewById(R.id.time_grid)).getCount() > 0);
                return d;
            }
        }
        throw new AssertionError("no venue " + name);
    }

    /** The slot table of a venue on the day that many days from today. */
    protected static SelectVenueActivity openDay(String venue, int fromToday) {
        NewVenueDetalisActivity d = openVenue(venue);
        // Grid position equals days from today, so 0 is today's column and 2 the day after
        // tomorrow.
        clickItem((GridView) d.findViewById(R.id.time_grid), fromToday);
        SelectVenueActivity s = next(d, SelectVenueActivity.class);
        waitFor("slot table", () -> ((ViewGroup) s.findViewById(R.id.table)).getChildCount() > 0);
        return s;
    }

    /** The table cell of a pitch (column) at a start time (rows every hour from 08:00). */
    protected static View cell(Activity select, String start, int column) {
        ViewGroup t = (ViewGroup) select.findViewById(R.id.table);
        // The table's second child holds the scrolling body; its first row's second child wraps
        // the grid of slot rows.
        ViewGroup bodyRow = (ViewGroup) ((ViewGroup) t.getChildAt(1)).getChildAt(0);
        ViewGroup body = (ViewGroup) ((ViewGroup) bodyRow.getChildAt(1)).getChildAt(0);
        // Only the first two characters are read and rows start at 08:00: "14:00" gives row 6,
        // "14:30" the same row, and "8:00" would not parse, so the hour must be zero-padded.
        int row = Integer.parseInt(start.substring(0, 2)) - 8;
        return ((ViewGroup) body.getChildAt(row)).getChildAt(column);
    }

    static String cellText(Activity select, String start, int column) {
        return ((TextView) cell(select, start, column).findViewById(R.id.body_text)).getText().toString();
    }

    /** Pays on the pay screen with the balance, once the screen has it. */
    protected static void payWithBalance(PayChannelActivity pay) {
        // The balance label is filled by a server call and counts as loaded once it ends with 元;
        // switching the balance toggle before then could be undone by that load.
        waitFor("balance", () -> text(pay, R.id.lqbBalance_text).endsWith("元"));
        ((ToggleButton) pay.findViewById(R.id.ios_tb)).setChecked(true);
        // The request count and the dialog shown before the tap are kept so the wait below ends
        // only on a new pay request and a new dialog or started screen, not on an old one.
        int before = payRequests();
        Dialog shown = shownDialog(R.id.content);
        click(pay, R.id.pay_bto);
        // the pay call runs on a worker thread: its answer is a dialog or the next screen
        waitDelayed("pay answer", () -> payRequests() > before
                && (shownDialog(R.id.content) != shown || shadowOf(pay).peekNextStartedActivity() != null));
        settle();
    }

    static int payRequests() {
        int n = 0;
        // Counts every logged request whose path ends in the pay endpoint, from every test step so
        // far; callers compare two counts, not an absolute number.
        for (BackendServer.Req r : server.requests()) if (r.path.endsWith("orderPay/payMoney.html")) n++;
        return n;
    }

    /** Picks a row of the drop-down list the screen opened last. */
    static void pickFromPopup(String row) {
        // Reads the most recent popup window the app opened, so it must be called right after the
        // screen opens its drop-down.
        ListView list = (ListView) shadowOf(app())
                .getLatestPopupWindow().getContentView().findViewById(R.id.rootlist);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared to the row with equals, so the adapter's items must be the row
            // strings themselves; no row view is passed to the click.
            if (row.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    static Db.Row order(String id) {
        // Returns the first orders row whose orderID column equals the id.
        return server.db.first("orders", "orderID", id);
    }

}
