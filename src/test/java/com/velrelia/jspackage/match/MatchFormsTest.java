/*
 * Follows the lineup, entry pass and registration links that the competition screen opens as web
 * pages, and fetches those pages over HTTP with page to check what they show. Registration goes
 * through the team chooser: choosing a team and confirming opens the form URL, and posting the
 * form records a player. Cancelling from the form returns the orderId to the competition screen,
 * which then opens the same form directly on the next tap.
 */
package com.velrelia.jspackage.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.BaoxianDetailActivity;
import com.velrelia.jspackage.activity.CompetitionMainActivity;
import com.velrelia.jspackage.activity.SelectFootBallTeamList;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The registration form (after choosing a team), the lineup and the entry pass pages. */
public class MatchFormsTest extends MatchTestBase {

    /**
     * Base of the web pages that the native screens open; the tests append page names and queries.
     */
    static final String PAGES = "http://sportapp.example/order_pay/wx_page/";

    /** Fetches a page as the WebView would; with a body, posts it as the page's form does. */
    static String page(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A null form gives a plain GET. setDoOutput before getOutputStream makes
        // HttpURLConnection send the body as a POST.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            // Reads byte by byte until -1 and decodes only once the whole body is in, so
            // multi-byte UTF-8 characters are never split.
            for (int b; (b = in.read()) >= 0; ) body.write(b);
        }
        return body.toString("UTF-8");
    }

    static String openedPage(Activity from) {
        // Takes the next started intent off the queue, so each call consumes one started activity.
        // The lineup, the pass and a known form all open in BaoxianDetailActivity with the url
        // extra.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(BaoxianDetailActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("url");
    }

    @Test
    public void registrationFormLineupAndEntryPass() throws Exception {
        loginAs("13800000001");
        CompetitionMainActivity c = openCompetition(competition(9001, "1"), 0);
        c.findViewById(R.id.zhenrong).performClick();
        String lineup = openedPage(c);
        assertEquals("http://www.app.example/activity/formation/#!/matchIndex?activeId=9001&userId=4001", lineup);
        c.findViewById(R.id.shenfenzheng).performClick();
        String pass = openedPage(c);
        assertEquals(PAGES + "nav_matchPermissionEntry.html?activeId=9001&userId=4001", pass);
        // Before any sign-up exists, the pass page answers that the user has not signed up.
        assertTrue(page(pass, null).contains("您还没有报名参加该赛事"));

        // no sign-up of their own: the user chooses the team whose form they fill
        c.findViewById(R.id.dengji).performClick();
        Intent chooseTeam = shadowOf(c).getNextStartedActivity();
        SelectFootBallTeamList teams = Robolectric.buildActivity(SelectFootBallTeamList.class, chooseTeam).setup().get();
        settle();
        ListView list = ((PullToRefreshListView) teams.findViewById(R.id.team_list)).getRefreshableView();
        assertEquals("南山猎豹\n罗湖飞虎\n宝安海鹰\n龙岗战狼\n", rows(list));
        // Position 2 chooses the second listed team, as the form page's heading for that team
        // confirms.
        clickRow(list, 2);
        assertEquals("确定选择该球队？", dialogText());
        clickDialog(R.id.ok_bto);
        Intent formIntent = shadowOf(teams).getNextStartedActivity();
        String form = formIntent.getStringExtra("url");
        assertEquals(PAGES + "nav_matchOrderFill.html?orderId=9102", form);
        assertTrue(page(form, null).contains("罗湖飞虎 参赛队员信息登记"));
        // Posts the fields as the page's form does; the person page fetched later shows the
        // recorded player.
        assertTrue(page(form, "orderId=9102&userId=4001&name=张三&idNo=440301199001010011&phone=13800000001").contains("提交成功"));

        // Even a cancelled return from the form finishes the chooser with the orderId as its
        // result. That result is then delivered to the competition screen as the answer to its
        // chooser request.
        shadowOf(teams).receiveResult(formIntent, Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(teams.isFinishing());
        assertEquals("9102", shadowOf(teams).getResultIntent().getStringExtra("orderId"));
        shadowOf(c).receiveResult(chooseTeam, shadowOf(teams).getResultCode(), shadowOf(teams).getResultIntent());

        // With the orderId known, the same button now opens the form URL directly instead of the
        // chooser.
        c.findViewById(R.id.dengji).performClick();
        assertEquals(form, openedPage(c));
        assertTrue(page(PAGES + "nav_matchOrderPerson.html?orderId=9102", null).contains("张三 13800000001"));
        assertTrue(page(pass, null).contains("罗湖飞虎"));
        // the lineup page's script loads the route its hash names
        assertTrue(page(lineup, null).contains("location.hash"));
        // The part after the hash prefix is resolved against the lineup page's directory, as the
        // page's script would load it, and that route's page lists the chosen team's players.
        assertTrue(page(new URL(new URL(lineup), lineup.split("#!/")[1]).toString(), null).contains("<p>罗湖飞虎</p><ul><li>刘洋</li><li>周杰</li></ul>"));
    }
}
