/*
 * Runs the team tab's jobs end to end against the fake server. These are the dashboard, creating a
 * first team, editing, deleting and switching teams, the player roster and invitation, match
 * records with statistics, the ranking and the entry certificate upload. Screens started from the
 * tab are found with started and built with open. Their results go back to the caller through
 * deliver, so each test follows the same start, act and deliver order the app would. Shares are
 * read back from the last share recorded for each platform, and web pages are fetched from the
 * fake server to check what they render.
 */
package com.velrelia.jspackage.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.webkit.WebView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.Bangdan;
import com.velrelia.jspackage.activity.BaoxianDetailActivity;
import com.velrelia.jspackage.activity.MyTeamActivity;
import com.velrelia.jspackage.activity.MyTeamPlayerActivity;
import com.velrelia.jspackage.activity.NewAddTeamActivity;
import com.velrelia.jspackage.activity.RecordMatchActivity;
import com.velrelia.jspackage.activity.StaticsticalDetailsActivity;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.customui.ChengjiuDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Db;

/** The team jobs, each from the team tab of a signed-in user. */
public class TeamJobsTest extends TeamTestBase {

    /**
     * Checks the tab for user 13800000001: the header figures, the level icons and the first
     * tournament row, then the three header actions.
     */
    @Test
    public void dashboard() {
        openTeamTab("13800000001");
        assertEquals("福田联队", text(tab(R.id.teamName)));
        assertEquals("LV3", text(tab(R.id.dengji)));
        // Three icon children go with LV3.
        assertEquals(3, ((LinearLayout) tab(R.id.dengjiimg)).getChildCount());
        assertEquals("诚信: 98", text(tab(R.id.chengxin)));
        assertEquals("3", text(tab(R.id.text1)));
        assertEquals("2", text(tab(R.id.text2)));
        assertEquals("67%", text(tab(R.id.text5)));
        assertEquals("球员信息(5人)", text(tab(R.id.text_player)));
        ListView lv = (ListView) tab(R.id.listview);
        View first = row(lv, 1);
        assertEquals("深圳三角赛第一季", text(first.findViewById(R.id.text_gamename)));
        assertEquals("2", text(first.findViewById(R.id.text_paiming)));
        assertEquals("+6", text(first.findViewById(R.id.text_jifen)));

        row(lv, 0);
        // The item opens a ChengjiuDialog, and the dialog's cancel image dismisses it.
        tab(R.id.chengjiu_item).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChengjiuDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.img_cancel).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        tab(R.id.dengji).performClick();
        // Tapping the level opens the web screen on the level detail URL.
        assertEquals(PostHttpUrl.timMatchLvDetail, started(main, BaoxianDetailActivity.class).getStringExtra("url"));

        // The right nav button records a share whose title names the team and whose URL carries
        // team id 4201.
        tab(R.id.navRightBtn).performClick();
        BaseShareContent share = UMSocialService.getLastShare().get(SHARE_MEDIA.WEIXIN);
        assertEquals("福田联队三角赛成长记录", share.getTitle());
        assertEquals(PostHttpUrl.LOCALHOST2 + "wx_page/nav_timMatchContentList.html?userTeamId=4201", share.getTargetUrl());
    }

    /**
     * A user without a team sees the error layout with a create button, and the team created from
     * that button must then appear on the tab.
     */
    @Test
    public void createFirstTeam() {
        openTeamTab("13800000002");
        assertEquals(View.VISIBLE, tab(R.id.neterror_layout).getVisibility());
        assertEquals("创建球队", text(tab(R.id.netlick_btn)));
        tab(R.id.netlick_btn).performClick();
        Intent request = started(main, NewAddTeamActivity.class);
        NewAddTeamActivity add = open(NewAddTeamActivity.class, request);

        ((EditText) add.findViewById(R.id.team_name_edit)).setText("福田联队");
        add.findViewById(R.id.next).performClick();
        settle();
        assertEquals("球队名称已存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) add.findViewById(R.id.team_name_edit)).setText("新星队");
        // The flag grid in the dialog is clicked at position 4 and the colour grid at position 2.
        // Flag position 4 is stored as team_icon_5, one higher, while colour 2 is stored as 2.
        add.findViewById(R.id.team_flag_layout).performClick();
        ((GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 4, 4);
        ((GridView) add.findViewById(R.id.team_colors)).performItemClick(null, 2, 2);
        // Adds one registered phone and one unregistered phone; the unregistered number is named
        // in a toast, but the team is still created.
        for (String phone : new String[]{"13800000001", "13900000000"}) {
            ((EditText) add.findViewById(R.id.player_phone_edit)).setText(phone);
            add.findViewById(R.id.add_player_btn).performClick();
        }
        add.findViewById(R.id.next).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("以下手机号未注册：13900000000"));
        assertTrue(add.isFinishing());
        // The new team belongs to creator 4002, is the creator's default, and has two member rows.
        Db.Row team = server.db.first("teams", "teamName", "新星队");
        assertEquals("4002", team.str("userId"));
        assertEquals("1", team.str("isDefault"));
        assertEquals("team_icon_5", team.str("teamIcon"));
        assertEquals("2", team.str("teamColor"));
        assertEquals(2, server.db.where("teamPersons", "userTeamId", team.str("userTeamId")).size());

        // Delivering the form's result to the main screen is what refreshes the tab with the new
        // team and its two players.
        deliver(main, request, add);
        assertEquals(View.GONE, tab(R.id.neterror_layout).getVisibility());
        assertEquals("新星队", text(tab(R.id.teamName)));
        assertEquals("球员信息(2人)", text(tab(R.id.text_player)));
    }

    /**
     * User 13800010501 has four teams; the test renames one, deletes another and then makes the
     * renamed one the default.
     */
    @Test
    public void editDeleteAndSwitchTeams() {
        openTeamTab("13800010501");
        tab(R.id.qiehuan).performClick();
        Intent pick = started(main, MyTeamActivity.class);
        ActivityController<MyTeamActivity> picker = Robolectric.buildActivity(MyTeamActivity.class, pick).setup();
        settle();
        MyTeamActivity teams = picker.get();
        ListView lv = (ListView) teams.findViewById(R.id.team_listView);
        assertEquals(4, lv.getCount());
        assertEquals("南山猛虎(默认)", text(row(lv, 0).findViewById(R.id.team_name)));
        assertEquals(View.INVISIBLE, row(lv, 3).findViewById(R.id.edit_layout).getVisibility());

        row(lv, 1).findViewById(R.id.edit_layout).performClick();
        Intent edit = started(teams, NewAddTeamActivity.class);
        NewAddTeamActivity form = open(NewAddTeamActivity.class, edit);
        assertEquals("南山猛虎二队", ((EditText) form.findViewById(R.id.team_name_edit)).getText().toString());
        ((EditText) form.findViewById(R.id.team_name_edit)).setText("南山猛虎B队");
        // The rename is written to team 10006, the team shown at row 1.
        form.findViewById(R.id.next).performClick();
        settle();
        assertEquals("南山猛虎B队", server.db.first("teams", "userTeamId", 10006).str("teamName"));
        deliver(teams, edit, form);
        assertEquals("南山猛虎B队", text(row(lv, 1).findViewById(R.id.team_name)));

        // Deleting takes the swipe plus the confirm button; afterwards the list holds three teams
        // and team 10007 is gone from the table.
        swipeDelete(row(lv, 2));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, lv.getCount());
        assertNull(server.db.first("teams", "userTeamId", 10007));

        // Picking a team finishes the picker after a short delay, which later(300) lets pass.
        lv.performItemClick(row(lv, 1), 1, 1);
        later(300);
        assertTrue(teams.isFinishing());
        // The returned choice moves the default flag from 10001 to 10006 and switches the tab to
        // the renamed team.
        deliver(main, pick, teams);
        assertEquals("南山猛虎B队", text(tab(R.id.teamName)));
        assertEquals("1", server.db.first("teams", "userTeamId", 10006).str("isDefault"));
        assertEquals("0", server.db.first("teams", "userTeamId", 10001).str("isDefault"));
        // Destroying the picker must unregister its finish receiver, so that nothing is left
        // listening for finish_MyTeamActivity.
        picker.destroy();
        assertFalse("the closed picker still listens", shadowOf(app()).hasReceiverForIntent(new Intent("finish_MyTeamActivity")));
    }

    /**
     * Removes a player from the roster and checks that the tab follows, then checks the invitation
     * share and the page behind it.
     */
    @Test
    public void playersAndInvitation() throws Exception {
        openTeamTab("13800000001");
        LinearLayout players = (LinearLayout) tab(R.id.layout_palyer);
        assertEquals(5, players.getChildCount());
        players.getChildAt(0).findViewById(R.id.icon_myteam).performClick();
        Intent request = started(main, MyTeamPlayerActivity.class);
        MyTeamPlayerActivity roster = open(MyTeamPlayerActivity.class, request);
        ListView lv = (ListView) roster.findViewById(R.id.team_listView);
        // Row 1 is the captain, who is marked in the name.
        assertEquals("张三(队长)", text(row(lv, 1).findViewById(R.id.player_name)));
        assertEquals("王五", text(row(lv, 2).findViewById(R.id.player_name)));

        // Swipe-deleting row 2 removes person 10102, and the next player moves up into row 2.
        swipeDelete(row(lv, 2));
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("赵六", text(row(lv, 2).findViewById(R.id.player_name)));
        assertNull(server.db.first("teamPersons", "personId", 10102));

        roster.findViewById(R.id.navLeftBtn).performClick();
        // Leaving the roster by the back button still delivers a result, and the tab drops to four
        // players.
        deliver(main, request, roster);
        assertEquals(4, players.getChildCount());
        assertEquals("球员信息(4人)", text(tab(R.id.text_player)));
        // After the refresh, the first player view still opens the roster.
        players.getChildAt(0).findViewById(R.id.icon_myteam).performClick();
        started(main, MyTeamPlayerActivity.class);

        tab(R.id.invitelayout).performClick();
        BaseShareContent share = UMSocialService.getLastShare().get(SHARE_MEDIA.QQ);
        assertEquals("球星，福田联队队邀请你加盟！", share.getTitle());
        // The invitation URL is fetched from the fake server, and the page must render the team
        // name with its level.
        assertTrue(fetch(share.getTargetUrl(), null, null).contains("福田联队 LV3"));
    }

    /**
     * Follows a tournament row to its match list, then to one played match's detail link and
     * statistics, and finally to the statistics share.
     */
    @Test
    public void matchRecordsAndStatistics() {
        openTeamTab("13800000001");
        row((ListView) tab(R.id.listview), 1).findViewById(R.id.layout_jilu).performClick();
        RecordMatchActivity records = open(RecordMatchActivity.class, started(main, RecordMatchActivity.class));
        ListView lv = (ListView) records.findViewById(R.id.scoreschedulelist);
        assertEquals(4, lv.getCount());
        View game = row(lv, 0);
        assertEquals("2015-06-12 19:00 福田体育公园足球场", text(game.findViewById(R.id.dateName)));
        assertEquals("福田联队", text(game.findViewById(R.id.hostName)));
        assertEquals("3:1", text(game.findViewById(R.id.time)));
        assertEquals("南山猛虎", text(game.findViewById(R.id.visitName)));
        // A match with no score yet shows VS in the score field.
        assertEquals("VS", text(row(lv, 3).findViewById(R.id.time)));

        game = row(lv, 0);
        game.findViewById(R.id.groupLayout2).performClick();
        // The detail URL carries team id 4201 and match id 10401.
        assertEquals(PostHttpUrl.nav_timMatchContentDetail + "?userTeamId=4201&ltmId=10401",
                started(records, BaoxianDetailActivity.class).getStringExtra("url"));
        game.findViewById(R.id.shuju).performClick();
        final StaticsticalDetailsActivity data = open(StaticsticalDetailsActivity.class,
                started(records, StaticsticalDetailsActivity.class));
        assertEquals("福田联队", text(data.findViewById(R.id.hostName)));
        assertEquals("南山猛虎", text(data.findViewById(R.id.hostName2)));
        assertEquals("3  :  1", text(data.findViewById(R.id.result)));
        final LinearLayout items = (LinearLayout) data.findViewById(R.id.layout1);
        assertEquals(5, items.getChildCount());
        assertEquals("射门", text(items.getChildAt(0).findViewById(R.id.centertext)));
        // The bar percentages are cut down, not rounded: 9 of 14 is 64.3 and gives 64, and 5 of 14
        // is 35.7 and gives 35.
        assertEquals("9", text(items.getChildAt(0).findViewById(R.id.text1)));
        // the bars grow to each team's share of the item: 9 of 14 shots, 5 of 14
        waitFor("the bars", () -> ((ProgressBar) items.getChildAt(0).findViewById(R.id.progressBar1)).getProgress() == 64
                && ((ProgressBar) items.getChildAt(0).findViewById(R.id.progressBar2)).getProgress() == 35
                && ((ProgressBar) items.getChildAt(1).findViewById(R.id.progressBar1)).getProgress() == 71);
        // The share URL names the match and both team ids, host team 4201 first and visiting team
        // 10001 second.
        data.findViewById(R.id.navRightBtn).performClick();
        assertEquals(PostHttpUrl.nav_timMatchData + "?ltmId=10401&teamAId=4201&teamBId=10001",
                UMSocialService.getLastShare().get(SHARE_MEDIA.WEIXIN).getTargetUrl());
    }

    /**
     * The ranking shows five teams until the more text is tapped; the tap adds the sixth team and
     * hides the text.
     */
    @Test
    public void ranking() {
        openTeamTab("13800000001");
        row((ListView) tab(R.id.listview), 1).findViewById(R.id.layout_bangdan).performClick();
        Bangdan ranking = open(Bangdan.class, started(main, Bangdan.class));
        assertEquals("榜单", text(ranking.findViewById(R.id.mytext)));
        assertEquals("深圳三角赛第一季", text(ranking.findViewById(R.id.timname)));
        LinearLayout teams = (LinearLayout) ranking.findViewById(R.id.layout2);
        LinearLayout scores = (LinearLayout) ranking.findViewById(R.id.layout1);
        assertEquals(5, teams.getChildCount());
        assertEquals("宝安雄狮", text(teams.getChildAt(0).findViewById(R.id.teamname)));
        assertEquals("7", text(scores.getChildAt(0).findViewById(R.id.score)));
        assertEquals("福田联队", text(teams.getChildAt(1).findViewById(R.id.teamname)));
        assertEquals("3", text(scores.getChildAt(1).findViewById(R.id.gloal1)));

        ranking.findViewById(R.id.text1).performClick();
        assertEquals(6, teams.getChildCount());
        assertEquals("6", text(teams.getChildAt(5).findViewById(R.id.count)));
        assertEquals("蛇口海风", text(teams.getChildAt(5).findViewById(R.id.teamname)));
        assertEquals(View.GONE, ranking.findViewById(R.id.text1).getVisibility());
    }

    /**
     * Uploads an entry certificate through the web page, using the WebView's file chooser round
     * trip and then a form post. The team's count goes from 0 to 1 of 8.
     */
    @Test
    public void uploadEntryCertificate() throws Exception {
        openTeamTab("13800000001");
        View summer = row((ListView) tab(R.id.listview), 2);
        assertEquals(View.VISIBLE, summer.findViewById(R.id.layout_cansaizheng).getVisibility());
        summer.findViewById(R.id.layout_cansaizheng).performClick();
        BaoxianDetailActivity web = open(BaoxianDetailActivity.class, started(main, BaoxianDetailActivity.class));
        String url = shadowOf((WebView) web.findViewById(R.id.wv1)).getLastLoadedUrl();
        assertEquals(PostHttpUrl.UP_MATCH_CERT + "?ltId=10302&userTeamId=4201", url);
        assertTrue(fetch(url, null, null).contains("本队已办理 0/8"));
        // the page's picture field: the WebView asks for a file, the picked picture goes back to the page
        WebView wv = (WebView) web.findViewById(R.id.wv1);
        // A one-slot array holds the chosen URIs because the callback lambda cannot assign to a
        // local variable.
        Uri[][] picked = {null};
        shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, uris -> picked[0] = uris, null);
        // Started activities are taken off the queue until the chooser intent comes up, since
        // other starts may be queued ahead of it.
        Intent chooser;
        while (!Intent.ACTION_CHOOSER.equals((chooser = shadowOf(web).getNextStartedActivityForResult().intent).getAction())) ;
        // The picture returned with RESULT_OK must reach the page's file callback.
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/id.png")));
        assertEquals("content://media/id.png", picked[0][0].toString());

        // The post uses the user's current token from the table, as the page would send it.
        String token = server.db.first("users", "userId", 4001).str("token");
        assertTrue(postCert(url, token, "张三", "13800000001").contains("提交成功"));
        // The certificate is stored against team 4201, and the page's count rises to 1 of 8.
        Db.Row cert = server.db.first("timCerts", "userId", 4001);
        assertEquals("4201", cert.str("userTeamId"));
        assertEquals("id.png", cert.str("userIdPic"));
        assertTrue(fetch(url, null, null).contains("本队已办理 1/8"));
    }
}
