/*
 * Checks two list pages, each hosted alone in a bare FragmentActivity: the city's battle history
 * and the teams looking for an opponent. The history test also switches the app's city and runs
 * onResume again to reach the empty state. The opponent test reads a challenge row and opens its
 * details.
 */
package com.velrelia.jspackage.recruit;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.ResverDetails;
import com.velrelia.jspackage.fragment.BattleHistoryFragment;
import com.velrelia.jspackage.fragment.ReseverFragment2;

import org.junit.Test;

/** The two pages of the old main tabs (BattleHistoryContainerFragment, which nothing hosts now) and the battle
 *  history, each on its own in a host activity. */
public class OldTabsTest extends RecruitTestBase {

    /**
     * Builds a row's text from the pitch type, venue and host team; the visiting team is added
     * after VS only when the VS layout is visible.
     */
    static String item(View r) {
        return text(r.findViewById(R.id.people)) + " " + text(r.findViewById(R.id.venueName)) + " " + text(r.findViewById(R.id.hostName))
                + (r.findViewById(R.id.vs_layout).getVisibility() == View.VISIBLE ? " VS " + text(r.findViewById(R.id.visitName)) : "");
    }

    /** The old tabs' battle history (BattleHistoryFragment): the city's past matches, newest first. */
    @Test
    public void pastBattlesAndRecruitsOfTheCity() {
        FragmentActivity host = host(new BattleHistoryFragment());
        ListView list = rows(host.findViewById(R.id.resver_detalis_list));
        waitFor("history", () -> list.getAdapter().getCount() > 2);
        // Four rows including the header, so three battles.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("七人场 福田体育公园足球场 罗湖飞鹰", item(list.getChildAt(1)));
        assertEquals("五人场 南山文体中心足球场 罗湖飞鹰 VS 龙华雄鹰", item(list.getChildAt(2)));
        // The request's city parameter proves that the list was fetched for the city set before
        // each test.
        assertEquals("深圳市", server.last("order/getBattleHistory.html").params.get("city"));

        // Changing the city alone does not refetch, so onResume is called by hand; the fetch for
        // 广州市 finds no battles and shows the overlay with its tip.
        app().setCurrCity("广州市");
        host.getSupportFragmentManager().getFragments().get(0).onResume();
        settle();
        assertEquals(View.VISIBLE, host.findViewById(R.id.neterror_layout).getVisibility());
        assertEquals("暂无约战历史，持续关注总会有的", text(host, R.id.error_tip));
    }

    /** 约球队 (ReseverFragment2): half pitches of the city waiting for an opponent, opened in ResverDetails. */
    @Test
    public void teamsLookingForAnOpponent() {
        loginAs("13800000001");
        FragmentActivity host = host(new ReseverFragment2());
        ListView list = rows(host.findViewById(R.id.resver_detalis_list));
        waitDelayed("challenges", () -> list.getAdapter().getCount() > 2);
        assertEquals(4, list.getAdapter().getCount());
        View r = list.getChildAt(1);
        // The row joins the host team, the venue, the fee and the team's message.
        assertEquals("南山猛虎 福田体育公园足球场 ￥230 水平相当，友谊第一", text(r.findViewById(R.id.text_host)) + " "
                + text(r.findViewById(R.id.teamName)) + " " + text(r.findViewById(R.id.text_money)) + " " + text(r.findViewById(R.id.xuanyan)));
        clickItem(list, 1);
        // The returned activity is not used; this step checks that the tap leads to ResverDetails.
        next(host, ResverDetails.class);
    }
}
