/*
 * Shared steps for the pay tests, on top of the venue tests' base. They move a booking from a
 * chosen slot to its pay screen. They hand a channel's pay activity the screen's charge and return
 * its answer, as onActivityResult would. They also read dialogs, view text and db rows. The result
 * helpers need the intent that was started for a result to still be in the screen's queue. So
 * callers must use them right after the click that started it, before anything else consumes the
 * intent.
 */
package com.velrelia.jspackage.pay;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lorvorix.R;
import com.pingplusplus.android.PaymentActivity;
import com.velrelia.jspackage.activity.AppleVenueActivity;
import com.velrelia.jspackage.activity.PayChannelActivity;
import com.velrelia.jspackage.activity.SelectVenueActivity;
import com.velrelia.jspackage.venue.VenueTestBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Db;

/** The pay screens as a user reaches them (the booking screens' steps come from the venue tests' base). */
public abstract class PayTestBase extends VenueTestBase {

    /** From a chosen slot through the booking form to the pay screen. */
    static PayChannelActivity toPayScreen(SelectVenueActivity select) {
        click(select, R.id.pay_bto);
        // awaitNext waits until the form has started before submitForm fills it in and reaches the
        // pay screen.
        return submitForm(awaitNext(select, AppleVenueActivity.class));
    }

    /** Waits for the screen to hand a charge to the Ping++ pay activity (started as WXPayEntryActivity), lets
     *  that stand-in answer, and gives its answer back to the screen. */
    static void payByChannel(Activity screen) {
        payWith(screen, PaymentActivity.class, "WXPayEntryActivity");
    }

    /** The same with the stand-in that a channel's pay activity is (Ping++, or Allinpay's APPayAssistEx). */
    static void payWith(Activity screen, Class<? extends Activity> standIn, String started) {
        // A one-element array lets the lambda save the matching intent, since a lambda cannot
        // assign a local variable.
        ShadowActivity.IntentForResult[] charge = new ShadowActivity.IntentForResult[1];
        waitFor("the charge", () -> {
            ShadowActivity.IntentForResult i = shadowOf(screen).peekNextStartedActivityForResult();
            // Only the head of the queue is peeked. An intent for another class at the head is not
            // skipped, so the wait keeps polling while it stays there.
            if (i != null && i.intent.getComponent().getClassName().endsWith(started)) charge[0] = i;
            return charge[0] != null;
        });
        // The matching intent is taken off the queue, so later next or peek calls see what follows
        // it.
        shadowOf(screen).getNextStartedActivityForResult();
        // The channel's activity is built from the charge intent itself; setup runs its lifecycle,
        // in which it sets its result.
        Activity stand = Robolectric.buildActivity(standIn, charge[0].intent).setup().get();
        // The code and intent that the channel's activity finished with are delivered back to the
        // screen against the original request intent.
        shadowOf(screen).receiveResult(charge[0].intent, shadowOf(stand).getResultCode(), shadowOf(stand).getResultIntent());
    }

    /** Builds the screen the activity started for a result last, checking it is the expected one. */
    static <T extends Activity> T forResult(Activity from, Class<T> cls) {
        // Only peeks, leaving the intent queued for next to take and build.
        ShadowActivity.IntentForResult i = shadowOf(from).peekNextStartedActivityForResult();
        assertNotNull("no screen started for a result", i);
        return next(from, cls);
    }

    /** Hands the result a screen finished with back to the screen that started it. */
    static void giveBack(Activity from, Activity started) {
        // The started screen's own intent serves as the request intent, so it must be the one the
        // original screen started.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** The message of the AlertDialog shown last (Dialog.showRadioDialog), closed with 确定. */
    static String confirmAlert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no message shown", d);
        // String.valueOf turns a missing message into "null" instead of throwing.
        String msg = String.valueOf(shadowOf(d).getMessage());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reset clears the latest-dialog record, so a later call cannot return this dialog
        // again.
        ShadowAlertDialog.reset();
        return msg;
    }

    static String text(View row, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static double balance(int userId) {
        // Reads the balance from the db row, not from any screen, so it holds whatever the server
        // last stored.
        return server.db.first("users", "userId", userId).dbl("balance");
    }

    static Db.Row lastOrder(int userId) {
        java.util.List<Db.Row> mine = server.db.where("orders", "userId", userId);
        // Takes the last of the user's orders in db order; a user with no orders makes get(-1)
        // throw.
        return mine.get(mine.size() - 1);
    }
}
