/*
 * Covers MainActivity's tab row. Team and orders stay behind login: choosing team while signed out
 * starts UserLoginActivity for a result and switches back to the venue tab, and a successful login
 * then opens the team tab. The "me" tab's top icon changes to mark new content. A pushed message
 * marks it only when another tab is showing, and on start a mail row with status 0 for the
 * signed-in user marks it. An order-index broadcast while signed out also asks for login.
 */
package com.velrelia.jspackage.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.MainActivity;
import com.velrelia.jspackage.activity.UserLoginActivity;
import com.velrelia.jspackage.fragment.OrdersFragment;
import com.velrelia.jspackage.fragment.TeamFragment;
import com.velrelia.jspackage.fragment.UserInfoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import server.Db;

/** The tabs of MainActivity: the login gate, and the "me" tab's new-message mark. */
public class TabsTest extends HomeTestBase {

    @Test
    public void aPushMarksTheMeTabUnlessItShows() {
        MainActivity main = startMain().get();
        RadioButton me = (RadioButton) main.findViewById(R.id.match_rb);
        // Unmarked, the tab uses user_icon_selector.
        assertEquals(R.drawable.user_icon_selector, icon(me));
        // as JPush's push service hands a received message to the app
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory("com.lorvorix");
        push.putExtra("cn.jpush.android.MESSAGE", "你预订的场地明天19:00开场");

        // While the me tab is showing, the push leaves its icon unchanged.
        me.setChecked(true);
        app().sendBroadcast(push);
        settle();
        assertEquals(R.drawable.user_icon_selector, icon(me));

        ((RadioButton) main.findViewById(R.id.venue_rb)).setChecked(true);
        app().sendBroadcast(push);
        settle();
        // With the venue tab showing, the same push swaps in bx_icon_selector.
        assertEquals(R.drawable.bx_icon_selector, icon(me));
    }

    @Test
    public void unreadMailMarksTheMeTab() {
        loginAs("13800000002");
        // Setting status 1 on all of the user's mails gives a start with nothing to mark.
        for (Db.Row m : server.db.where("mails", "userId", 4002)) m.set("status", 1);
        MainActivity main = startMain().get();
        assertEquals(R.drawable.user_icon_selector, icon((RadioButton) main.findViewById(R.id.match_rb)));

        // One row with status 0 is enough to bring the mark on the next start.
        server.db.insert("mails", new Db.Row().set("noticeId", 4901).set("userId", 4002).set("status", 0));
        main = startMain().get();
        assertEquals(R.drawable.bx_icon_selector, icon((RadioButton) main.findViewById(R.id.match_rb)));
    }

    @Test
    public void anOrderIndexWhileSignedOutAsksForLogin() {
        MainActivity main = startMain().get();
        // An ORDER_INDEX broadcast with index 1 while signed out leads to the login screen being
        // started for a result.
        app().sendBroadcast(new Intent("com.velrelia.jspackage.ORDER_INDEX").putExtra("index", 1));
        settle();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
    }

    @Test
    public void teamAndOrdersAskForLoginThenOpen() {
        MainActivity main = startMain().get();
        ((RadioButton) main.findViewById(R.id.team_rb)).setChecked(true);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login gate uses request code 25, and the result must come back under it to be acted
        // on.
        assertEquals(25, login.requestCode);
        // While login is pending, the checked tab falls back to venue, so the gated tab never
        // shows signed out.
        assertTrue(((RadioButton) main.findViewById(R.id.venue_rb)).isChecked());

        loginAs("13800000001");
        // Delivering RESULT_OK after signing in is what completes the switch to the team tab.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        settle();
        assertTrue(((RadioButton) main.findViewById(R.id.team_rb)).isChecked());
        assertTrue(shown(main) instanceof TeamFragment);

        ((RadioButton) main.findViewById(R.id.resever_rb)).setChecked(true);
        settle();
        assertTrue(shown(main) instanceof OrdersFragment);
        ((RadioButton) main.findViewById(R.id.match_rb)).setChecked(true);
        settle();
        assertTrue(shown(main) instanceof UserInfoFragment);
    }

    private static int icon(RadioButton tab) {
        // Index 1 of getCompoundDrawables is the top drawable; the shadow reports the resource id
        // it was created from.
        return shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // Fails if two fragments are visible at once, because only one tab's fragment may
                // show.
                assertTrue("one tab at a time", visible == null);
                visible = f;
            }
        }
        // Null when no fragment is visible.
        return visible;
    }
}
