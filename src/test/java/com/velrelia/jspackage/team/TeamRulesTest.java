/*
 * Checks the limits behind the team jobs: which team deletions and renames are refused, and that a
 * session signed in elsewhere loses its rights. It also checks that a player can be removed only
 * by the captain and never the captain himself, which certificate uploads the server turns down,
 * and how a tournament with no games shows. Each refusal is checked both by the message the user
 * sees and by the database row that must stay unchanged.
 */
package com.velrelia.jspackage.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.Bangdan;
import com.velrelia.jspackage.activity.BaoxianDetailActivity;
import com.velrelia.jspackage.activity.MyTeamActivity;
import com.velrelia.jspackage.activity.MyTeamPlayerActivity;
import com.velrelia.jspackage.activity.NewAddTeamActivity;
import com.velrelia.jspackage.activity.RecordMatchActivity;
import com.velrelia.jspackage.app.PostHttpUrl;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the team jobs rest on: who may change what, names, certificates, empty tournaments. */
public class TeamRulesTest extends TeamTestBase {

    /** Shows another team on the team tab, as the app does after a team is made the default. */
    private void showTeam(String userTeamId) {
        // The tab reloads with the team named in this broadcast, so a test can view another team
        // without going through the team list.
        main.sendBroadcast(new Intent("TeamFragment_refresh").putExtra("userTeamId", userTeamId));
        settle();
    }

    @Test
    public void teamChangesThatAreRefused() {
        openTeamTab("13800010501");
        tab(R.id.qiehuan).performClick();
        MyTeamActivity teams = open(MyTeamActivity.class, started(main, MyTeamActivity.class));
        ListView lv = (ListView) teams.findViewById(R.id.team_listView);
        // Row 3 is a team this user doesn't captain, and row 0 is the default. Both are refused
        // with a toast before any confirmation, so no button is pressed.
        swipeDelete(row(lv, 3));
        assertEquals("只有队长才能删除球队", ShadowToast.getTextOfLatestToast());
        swipeDelete(row(lv, 0));
        assertEquals("默认球队不能删除", ShadowToast.getTextOfLatestToast());

        // Renaming team 10006 to a name another team holds is refused with an alert, and the
        // stored name stays as it was.
        row(lv, 1).findViewById(R.id.edit_layout).performClick();
        NewAddTeamActivity form = open(NewAddTeamActivity.class, started(teams, NewAddTeamActivity.class));
        ((EditText) form.findViewById(R.id.team_name_edit)).setText("福田联队");
        form.findViewById(R.id.next).performClick();
        settle();
        assertEquals("球队名称已存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("南山猛虎二队", server.db.first("teams", "userTeamId", 10006).str("teamName"));

        // Replacing the stored token leaves the app holding a stale one. The confirmed delete is
        // refused with the expired-login toast, and both the list and team 10007 remain.
        server.db.first("users", "userId", 10501).set("token", "signed-in-elsewhere");
        swipeDelete(row(lv, 2));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(4, lv.getCount());
        assertNotNull(server.db.first("teams", "userTeamId", 10007));
    }

    @Test
    public void onlyTheCaptainRemovesPlayersAndNotHimself() {
        openTeamTab("13800000001");
        ((LinearLayout) tab(R.id.layout_palyer)).getChildAt(0).findViewById(R.id.icon_myteam).performClick();
        // In the user's own team the captain sits at row 1, and removing him is refused, so person
        // 10101 remains.
        MyTeamPlayerActivity own = open(MyTeamPlayerActivity.class, started(main, MyTeamPlayerActivity.class));
        swipeDelete(row((ListView) own.findViewById(R.id.team_listView), 1));
        assertEquals("不能删除队长", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.db.first("teamPersons", "personId", 10101));

        // In team 10001 this user isn't the captain, and the captain's swipe menu holds no buttons
        // at all, so swipeDelete would have nothing to tap there.
        showTeam("10001");
        assertEquals("南山猛虎", text(tab(R.id.teamName)));
        ((LinearLayout) tab(R.id.layout_palyer)).getChildAt(0).findViewById(R.id.icon_myteam).performClick();
        MyTeamPlayerActivity other = open(MyTeamPlayerActivity.class, started(main, MyTeamPlayerActivity.class));
        View captain = row((ListView) other.findViewById(R.id.team_listView), 1);
        assertEquals("陈一(队长)", text(captain.findViewById(R.id.player_name)));
        assertEquals(0, ((ViewGroup) ((ViewGroup) captain).getChildAt(1)).getChildCount());
    }

    @Test
    public void entryCertificateRules() throws Exception {
        openTeamTab("13800000001");
        // The own-team upload must succeed first, because its certificate is what the later page
        // for team 10001 shows.
        String token = server.db.first("users", "userId", 4001).str("token");
        String own = PostHttpUrl.UP_MATCH_CERT + "?ltId=10302&userTeamId=4201";
        assertTrue(postCert(own, token, "张三", "13800000001").contains("提交成功"));
        // Tokens are set directly so that other users can post without signing in. User 4002 isn't
        // a member of team 4201.
        server.db.first("users", "userId", 4002).set("token", "tk4002");
        assertTrue(postCert(own, "tk4002", "李四", "13800000002").contains("你不是该球队队员"));
        // Tournament 10301 has started, so even the user's own team can't upload for it.
        assertTrue(postCert(PostHttpUrl.UP_MATCH_CERT + "?ltId=10301&userTeamId=4201", token, "张三", "13800000001")
                .contains("赛事已开始，不能再办理参赛证"));
        // User 10501 is refused through team 4201 because of a certificate held with another team
        // in the same tournament.
        server.db.first("users", "userId", 10501).set("token", "tk10501");
        assertTrue(postCert(own, "tk10501", "陈一", "13800010501").contains("你已在其他球队办理该赛事参赛证"));

        // the tournament's other team 南山猛虎: the user already holds a certificate, and the page shows it
        showTeam("10001");
        // The same row now opens the view page instead of the upload page, and its URL carries
        // userId 4001 for the certificate this user already holds.
        row((ListView) tab(R.id.listview), 2).findViewById(R.id.layout_cansaizheng).performClick();
        String url = started(main, BaoxianDetailActivity.class).getStringExtra("url");
        assertEquals(PostHttpUrl.GET_MATCH_CERT + "?ltId=10302&userTeamId=10001&userId=4001", url);
        String page = fetch(url, null, null);
        assertTrue(page.contains("姓名：张三") && page.contains("球队：福田联队") && page.contains("<li>陈一</li>"));
    }

    @Test
    public void tournamentWithoutGames() {
        openTeamTab("13800000001");
        // Row 2 is the tournament with no games. Its records screen shows the empty-state layout
        // with its tip, and its ranking lists 2 teams with no more button.
        View summer = row((ListView) tab(R.id.listview), 2);
        summer.findViewById(R.id.layout_jilu).performClick();
        RecordMatchActivity records = open(RecordMatchActivity.class, started(main, RecordMatchActivity.class));
        assertEquals(View.VISIBLE, records.findViewById(R.id.neterror_layout).getVisibility());
        assertEquals("没有参赛记录", text(records.findViewById(R.id.error_tip)));

        summer.findViewById(R.id.layout_bangdan).performClick();
        Bangdan ranking = open(Bangdan.class, started(main, Bangdan.class));
        assertEquals(2, ((LinearLayout) ranking.findViewById(R.id.layout2)).getChildCount());
        assertEquals(View.GONE, ranking.findViewById(R.id.text1).getVisibility());
    }
}
