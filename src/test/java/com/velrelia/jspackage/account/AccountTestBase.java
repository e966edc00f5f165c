/*
 * Adds what the account tests do as a user on top of AppTestBase: setting text and clicking by
 * view id, reading text, and answering the two kinds of message the app shows. confirmAlert reads
 * Robolectric's latest AlertDialog and then resets that record, so a second call cannot read the
 * same dialog again; confirmCustomDialog finds the app's own dialog through shownDialog by its
 * content view. smsCode reads the sent code straight from the server's smsCodes table.
 */
package com.velrelia.jspackage.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What the account tests do as a user: type, tap, follow a started screen, read a message shown. */
abstract class AccountTestBase extends AppTestBase {

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }


    /** The message of the latest AlertDialog (showError, Dialog.showRadioDialog), then closes it with 确定. */
    static String confirmAlert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no message shown", d);
        String msg = String.valueOf(shadowOf(d).getMessage());
        // Only a dialog that is still showing is clicked; one the app has already dismissed is
        // read but left alone.
        if (d.isShowing()) d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clearing the latest-dialog record means a later waitFor on getLatestAlertDialog() !=
        // null sees only a dialog shown after this point.
        ShadowAlertDialog.reset();
        // Runs whatever the 确定 click posted.
        shadowOf(Looper.getMainLooper()).idle();
        return msg;
    }

    /** The text of the latest CustomDialog, then taps its 确定. */
    static String confirmCustomDialog() {
        Dialog d = shownDialog(R.id.content);
        assertNotNull("no dialog shown", d);
        String msg = ((TextView) d.findViewById(R.id.content)).getText().toString();
        d.findViewById(R.id.ok_bto).performClick();
        return msg;
    }

    /** The code the SMS gateway would have sent to the phone. */
    static String smsCode(String phone) {
        // Takes the first row for the phone, and fails with a NullPointerException if no code has
        // been stored yet, so callers settle before reading it.
        return server.db.first("smsCodes", "phone", phone).str("code");
    }
}
