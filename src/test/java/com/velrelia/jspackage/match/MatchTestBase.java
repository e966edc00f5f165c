/*
 * Shared helpers for the match tests, layered on AppTestBase. They build competition beans and
 * screens, read and click the app's own dialogs, and turn list rows into plain text. Nearly every
 * helper ends with settle(), so requests started by a click are answered and their views filled
 * before the caller asserts.
 */
package com.velrelia.jspackage.match;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velrelia.jspackage.AppTestBase;
import com.velrelia.jspackage.activity.CompetitionMainActivity;
import com.velrelia.jspackage.entity.Game;
import com.lorvorix.R;

import org.robolectric.Robolectric;

import java.time.Duration;

import server.Db;

/** Helpers of the match area's tests: the competition screen, dialogs, list rows. */
abstract class MatchTestBase extends AppTestBase {

    /** A competition as the lists hand it on (the list item of the seed row). */
    static Game.GameItem competition(int activeId, String isCanSignUp) {
        // Name and institution come from the seeded matches row. The bean is built through Gson
        // from JSON, as the list responses hand it on, with picName empty and isCanSignUp passed
        // through unchanged.
        Db.Row m = server.db.first("matches", "activeId", activeId);
        String json = "{\"activeId\":" + activeId + ",\"activeName\":\"" + m.str("activeName") + "\",\"activeInstitution\":\""
                + m.str("activeInstitution") + "\",\"picName\":\"\",\"isCanSignUp\":\"" + isCanSignUp + "\"}";
        return new Gson().fromJson(json, Game.GameItem.class);
    }

    static CompetitionMainActivity openCompetition(Game.GameItem bean, int tab) {
        Intent i = new Intent(app(), CompetitionMainActivity.class).putExtra("bean", bean).putExtra("showTabIndex", tab);
        CompetitionMainActivity a = Robolectric.buildActivity(CompetitionMainActivity.class, i).setup().get();
        settle();
        return a;
    }

    /** Builds the activity that the given one started last, and lets its first requests be answered. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Hides AppTestBase.next with the same signature and adds the settle that the match
        // screens need after starting.
        T a = AppTestBase.next(from, cls);
        settle();
        return a;
    }

    static String dialogText() {
        Dialog d = shownDialog(R.id.content);
        // Returns null when no dialog with a content view is shown, so callers can assert on the
        // text directly.
        TextView t = d == null ? null : (TextView) d.findViewById(R.id.content);
        return t == null ? null : t.getText().toString();
    }

    static void clickDialog(int id) {
        shownDialog(id).findViewById(id).performClick();
        settle();
    }

    /** The texts of a list's rows (header rows left out), each row's TextViews joined by spaces. */
    static String rows(ListView list) {
        shadowOf(list).populateItems();
        StringBuilder out = new StringBuilder();
        // Both ends are trimmed: i starts after the header rows and stops before the footer rows.
        // With one header, three data rows and no footer, the count is 4 and i runs from 1 to 3.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.append(texts(row).trim()).append('\n');
        }
        return out.toString();
    }

    static String texts(View v) {
        // A TextView, including subclasses such as EditText, contributes its text plus one space,
        // which rows trims from the end.
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder s = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            // Only visible children are walked, so hidden labels never enter the expected strings.
            for (int i = 0; i < g.getChildCount(); i++) if (g.getChildAt(i).getVisibility() == View.VISIBLE) s.append(texts(g.getChildAt(i)));
        }
        return s.toString();
    }

    static void clickRow(ListView list, int position) {
        shadowOf(list).populateItems();
        // A fresh row view is built for the click, and position doubles as the id. The position
        // counts header rows, so in a list with one header the first data row is 1.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /** Runs the delayed work of the main looper (pay screens open the next one after a pause). */
    static void later(int seconds) {
        // Advances the main looper's clock by the given seconds, which runs work posted with a
        // delay, and then settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }
}
