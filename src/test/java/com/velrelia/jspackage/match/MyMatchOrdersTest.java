/*
 * Checks the orders tab's 赛事活动 page on the main screen for a logged-in seed user. ordersPage opens
 * the tab and moves its pager to that page. shownList finds whichever of the page's two tabs, 赛事
 * or 活动, is visible. The tests open an order from each tab, open an order whose team has no icon,
 * and check that a stale login brings the expiry dialog and then the login screen.
 */
package com.velrelia.jspackage.match;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.GameOrderDetailsActivity;
import com.velrelia.jspackage.activity.MainActivity;
import com.velrelia.jspackage.activity.OrderSportDetailsActivity;
import com.velrelia.jspackage.activity.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My match and activity orders, from the orders tab's 赛事活动 page. */
public class MyMatchOrdersTest extends MatchTestBase {

    /** The orders tab on its 赛事活动 page. */
    static MainActivity ordersPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.resever_rb).performClick();
        later(1);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Index 3 of the orders pager is the 赛事活动 page. settle waits for its lists to load.
        pager.setCurrentItem(3);
        settle();
        return main;
    }

    /** The list of the tab (赛事 or 活动) the 赛事活动 page shows. */
    static ListView shownList(MainActivity main) {
        // Two parents up from the 赛事 tab button is the 赛事活动 page. The page's own inner pager is
        // found from there, not the orders pager that shares its id.
        View page = (View) main.findViewById(R.id.middle_leftBtn).getParent().getParent();
        ViewGroup tabs = (ViewGroup) page.findViewById(R.id.pager);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Only the selected tab's view is visible. null is returned when none is.
            if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((PullToRefreshListView) tabs.getChildAt(i).findViewById(R.id.list)).getRefreshableView();
            }
        }
        return null;
    }

    @Test
    public void myMatchAndActivityOrders() {
        loginAs("13800000001");
        MainActivity main = ordersPage();
        ListView games = shownList(main);
        assertEquals("2016深圳市城市足球联赛（春季） 南山文体中心足球场 报名时间：2016-02-18 11:00:00\n", rows(games));
        // Position 1 opens the first order row.
        clickRow(games, 1);
        GameOrderDetailsActivity order = next(main, GameOrderDetailsActivity.class);
        assertEquals("福田联队", ((TextView) order.findViewById(R.id.ball_name_edit)).getText().toString());
        assertEquals("¥300.0", ((TextView) order.findViewById(R.id.totalPrice)).getText().toString());

        // The right-hand button switches the page to its 活动 tab.
        main.findViewById(R.id.middle_rightBtn).performClick();
        settle();
        ListView acts = shownList(main);
        assertEquals("深圳湾夜跑活动 报名时间：2016-08-12 20:15:00\n", rows(acts));
        clickRow(acts, 1);
        OrderSportDetailsActivity act = next(main, OrderSportDetailsActivity.class);
        assertEquals("报名人数：2", ((TextView) act.findViewById(R.id.resCount)).getText().toString());
    }

    @Test
    public void anOrderWhoseTeamHasNeitherPictureNorIconOpens() {
        loginAs("13800000001");
        // With the team icon emptied, the order must still open and show the team name and price.
        server.db.first("matchOrders", "orderId", "9103").set("teamIcon", "");
        GameOrderDetailsActivity order = Robolectric.buildActivity(GameOrderDetailsActivity.class,
                new Intent().putExtra("orderId", "9103")).setup().get();
        settle();
        assertEquals("福田联队 ¥300.0", ((TextView) order.findViewById(R.id.ball_name_edit)).getText() + " "
                + ((TextView) order.findViewById(R.id.totalPrice)).getText());
    }

    @Test
    public void ordersOfAnExpiredLoginAskToLogInAgain() {
        loginAs("13800000001");
        // The server now holds another token for user 4001, so the one the app saved is stale. The
        // orders request brings the expiry dialog.
        server.db.first("users", "userId", 4001).set("token", "other-device");
        MainActivity main = ordersPage();
        assertEquals("您的登录信息已过期", dialogText());
        clickDialog(R.id.ok_bto);
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
