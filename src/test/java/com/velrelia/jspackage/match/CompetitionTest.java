/*
 * Checks GamesActivity's two lists, the city's leagues and the partner competitions, and the tabs
 * of a CompetitionMainActivity. games builds the list screen for a city and a kind, and list
 * unwraps a pull-to-refresh list. The second test walks the competition's tabs in order: rules,
 * match days, the five-page rankings pager, then reports with a pull for the next page and a tap
 * into a report's web page.
 */
package com.velrelia.jspackage.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.CompetitionMainActivity;
import com.velrelia.jspackage.activity.GamesActivity;
import com.velrelia.jspackage.activity.WebViewActivity;
import com.velrelia.jspackage.fragment.ReportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The city's leagues and partner competitions; a competition's tabs. */
public class CompetitionTest extends MatchTestBase {

    /**
     * The city is set before the screen is built because the list request carries it as cityName.
     * The CityLeague extra chooses leagues (true) or partner competitions (false). The screen is
     * settled so its rows are filled when it is returned.
     */
    static GamesActivity games(boolean cityLeague, String city) {
        app().setCurrCity(city);
        Intent i = new Intent(app(), GamesActivity.class).putExtra("CityLeague", cityLeague);
        GamesActivity a = Robolectric.buildActivity(GamesActivity.class, i).setup().get();
        settle();
        return a;
    }

    static ListView list(android.app.Activity a, int id) {
        // The id names the PullToRefreshListView wrapper; its inner ListView holds the rows.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    @Test
    public void browseLeaguesAndPartnerCompetitions() {
        loginAs("13800000001");
        GamesActivity leagues = games(true, "深圳市");
        ListView list = list(leagues, R.id.games_list);
        assertEquals("2016深圳市城市足球联赛 七人制 · 深圳市足球协会 赛事报道 排行榜 我要报名\n"
                + "2016深圳市城市足球联赛（春季） 七人制 · 深圳市足球协会 赛事报道 排行榜 我要报名\n", rows(list));
        assertEquals("深圳市", server.last("match/get_city_match_list.html").params.get("cityName"));

        // Position 1 opens the first league shown: the opened competition's name matches the first
        // row.
        clickRow(list, 1);
        CompetitionMainActivity c = next(leagues, CompetitionMainActivity.class);
        assertEquals("2016深圳市城市足球联赛", c.getBean().getActiveName());

        GamesActivity partners = games(false, "深圳市");
        assertEquals("深圳企业杯五人制邀请赛 五人制 · 合作赛事 赛事报道 排行榜 我要报名\n", rows(list(partners, R.id.games_list)));

        GamesActivity none = games(false, "北京市");
        // 北京市 has no partner competitions, so the error layout and the 暂无活动 tip replace the list.
        assertEquals(View.VISIBLE, none.findViewById(R.id.neterror_layout).getVisibility());
        assertEquals("暂无活动", ((TextView) none.findViewById(R.id.error_tip)).getText().toString());
    }

    @Test
    public void competitionTabs() {
        loginAs("13800000002");
        CompetitionMainActivity c = openCompetition(competition(9001, "1"), 0);
        // The competition opens on its rules list.
        ListView rules = (ListView) c.findViewById(R.id.rules_list);
        assertTrue(rows(rules).startsWith("一、比赛时间：2016年9月至11月"));

        c.findViewById(R.id.game_day).performClick();
        settle();
        ExpandableListView days = (ExpandableListView) c.findViewById(R.id.scoreschedulelist);
        assertEquals(3, days.getExpandableListAdapter().getGroupCount());
        // Asking for the group view as expanded gives the 收起 label after the group name.
        assertEquals("A组 收起", texts(days.getExpandableListAdapter().getGroupView(0, true, null, days)).trim());
        assertEquals(4, days.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("星期六·2016-09-03 09:00 南山猎豹 VS 罗湖飞虎",
                texts(days.getExpandableListAdapter().getChildView(0, 0, false, null, days)).trim());

        c.findViewById(R.id.sort).performClick();
        settle();
        ViewPager pager = (ViewPager) c.findViewById(R.id.pager);
        // Five expected pages, in the same order as the list ids in lists. Each page is read from
        // its own list.
        String[] expected = {
                "1 南山猎豹 2-0-0 5/2 6\n2 龙岗战狼 0-1-0 0/0 1\n3 宝安海鹰 0-1-1 1/3 1\n4 罗湖飞虎 0-0-1 1/2 0\n",
                "1 王磊 南山猎豹 4 1\n2 陈晨 南山猎豹 3 0\n3 刘洋 罗湖飞虎 1 0\n4 赵强 宝安海鹰 1 0\n",
                "1 陈晨 南山猎豹\n2 李明 南山猎豹\n3 王磊 南山猎豹\n4 周杰 罗湖飞虎\n",
                "A组 1 南山猎豹 2/0/0 5/2 6\n2 龙岗战狼 0/1/0 0/0 1\n3 宝安海鹰 0/1/1 1/3 1\n4 罗湖飞虎 0/0/1 1/2 0\n",
                "半决赛 南山猎豹 2 : 0 龙岗战狼\n"};
        int[] lists = {R.id.rank_list, R.id.shooterranklist, R.id.redCardlist, R.id.shootlist, R.id.eliminationlist};
        for (int page = 0; page < expected.length; page++) {
            // Selecting a page can send a request, so each page is settled before its rows are
            // read.
            pager.setCurrentItem(page);
            settle();
            assertEquals("page " + page, expected[page], rows(list(c, lists[page])));
        }
        assertEquals("3", server.last("match/get_match_ranking.html").params.get("type"));

        c.findViewById(R.id.game_notic).performClick();
        settle();
        ListView reports = list(c, R.id.games_list);
        assertEquals("揭幕战：南山猎豹2比1力克罗湖飞虎\n第二轮战报：王磊梅开二度\n", rows(reports));
        PullToRefreshListView pull = (PullToRefreshListView) c.findViewById(R.id.games_list);
        pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);     // a pull up asks for the next page, which is empty
        // The fragment's onRefresh is called directly with the wrapper, which is set to pull from
        // the end, in place of a drag gesture.
        for (Fragment f : c.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReportFragment) ((ReportFragment) f).onRefresh(pull);
        }
        settle();
        assertEquals("2", server.last("match/get_match_report.html").params.get("pageNo"));
        // The second page comes back empty, so the two reports already shown stay as they were.
        assertEquals("揭幕战：南山猎豹2比1力克罗湖飞虎\n第二轮战报：王磊梅开二度\n", rows(reports));
        // Position 2 is the second report row, as position 1 is the first row in these lists.
        clickRow(reports, 2);
        Intent web = shadowOf(c).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The report page gets only reportId in its URL, with no session parameters.
        assertEquals("http://sportapp.example/order_pay/wx_page/nav_matchReport.html?reportId=9402", web.getStringExtra("url"));
    }
}
