/*
 * Cancels a sign-up from the list of recruits the user joined. The test reads the joined tab and
 * opens a row's details by building the activity that the list started for a result. It confirms
 * the cancel dialog and checks the cancel flag and the refund in the db. Finally it hands the
 * result back to the page so the tab reloads with one row fewer.
 */
package com.velrelia.jspackage.recruit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.AttenRecruitDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class JoinedRecruitsTest extends RecruitTestBase {

    /** The AA收款 page's right tab: the recruits the user signed up for. */
    static ListView joinedTab(FragmentActivity page) {
        // The tab is tapped and settled before its list is looked up, because the list sits in the
        // pager's second child page.
        click(page, R.id.middle_rightBtn);
        settle();
        return rows(((ViewGroup) page.findViewById(R.id.pager)).getChildAt(1).findViewById(R.id.listView));
    }

    @Test
    public void cancelMySignUpForARecruitIJoined() {
        loginAs("13800000001");
        FragmentActivity page = PublishRecruitTest.aaPage();
        ListView joined = joinedTab(page);
        // The count includes the header row, so 3 means two joined recruits.
        assertEquals(3, joined.getAdapter().getCount());
        View row = joined.getChildAt(1);
        assertEquals("龙华雄鹰 约4人 已报2人 正在约", text(row.findViewById(R.id.team_name)) + " " + text(row.findViewById(R.id.number_text))
                + " " + text(row.findViewById(R.id.status_text)));

        clickItem(joined, 1);
        // Robolectric only records the start, so the details activity is built by hand from the
        // recorded intent.
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        AttenRecruitDetailsActivity d = Robolectric.buildActivity(AttenRecruitDetailsActivity.class, opened.intent).setup().get();
        ListView joiners = (ListView) d.findViewById(R.id.listview);
        View mine = joiners.getAdapter().getView(1, null, joiners);
        assertEquals("三哥 数量1 ￥40 2/4", text(mine.findViewById(R.id.name_text)) + " " + text(mine.findViewById(R.id.sum_text)) + " "
                + text(mine.findViewById(R.id.price_text)) + " " + text(d, R.id.proportion_text));
        click(d, R.id.button1);
        assertEquals("真的不想约了吗？报名实不易，取消需谨慎", dialogText(R.id.content));
        // In this dialog cancel_bto is the button that goes ahead with the withdrawal; the flag
        // and the balance below confirm it.
        dialogClick(R.id.cancel_bto);

        waitFor("cancelled", d::isFinishing);
        assertEquals("1 540.0", row("skirmishers", "skirmisherId", 8303).str("isCancel") + " " + balance(4001));

        // Passing the details' result code back is what makes the tab reload, and the count drops
        // from 3 to 2.
        shadowOf(page).receiveResult(opened.intent, shadowOf(d).getResultCode(), null);
        settle();
        assertEquals(2, joined.getAdapter().getCount());
    }
}
