/*
 * Checks the owner's side of a published recruit: the list of sent recruits, editing the head
 * count and price, stopping it and cancelling it. Each change is read back from the list and from
 * the fake server's database. Details screens are started for a result from the list. The test
 * builds each one from the started intent and later hands the result back by hand, which is what
 * makes the list reload.
 */
package com.velrelia.jspackage.recruit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.RecruitRelease;
import com.velrelia.jspackage.activity.SendRecruitDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class MyRecruitsTest extends RecruitTestBase {

    /**
     * Joins the status, head count, joined count and price texts of one list row, so that a single
     * assertion covers the whole row.
     */
    static String sentRow(ListView list, int position) {
        View r = list.getChildAt(position);
        return text(r.findViewById(R.id.status_text)) + " " + text(r.findViewById(R.id.number_text)) + " "
                + text(r.findViewById(R.id.atten_number_text)) + " " + text(r.findViewById(R.id.price_text));
    }

    /** The details screen the list started for a result, kept to hand the result back. */
    ShadowActivity.IntentForResult opened;

    /**
     * Clicks the row at position 1, keeps the intent the list started for a result in opened, and
     * builds the details screen from that intent. Results sent back later must use this same
     * intent, because receiveResult looks up the request code by it.
     */
    SendRecruitDetailsActivity openFirst(FragmentActivity page, ListView sent) {
        clickItem(sent, 1);
        opened = shadowOf(page).getNextStartedActivityForResult();
        SendRecruitDetailsActivity d = Robolectric.buildActivity(SendRecruitDetailsActivity.class, opened.intent).setup().get();
        settle();
        return d;
    }

    @Test
    public void editStopAndCancelMyPublishedRecruit() {
        loginAs("13800008001");
        FragmentActivity page = PublishRecruitTest.aaPage();
        ListView sent = rows(page.findViewById(R.id.listView));
        assertEquals(4, sent.getAdapter().getCount());
        assertEquals("正在约 约5人 已报名2人 ￥30", sentRow(sent, 1));
        assertEquals("已结束 约4人 已报名2人 ￥60", sentRow(sent, 2));

        SendRecruitDetailsActivity d = openFirst(page, sent);
        ListView joiners = (ListView) d.findViewById(R.id.listview);
        // Builds the joiner at position 1 straight from the adapter with getView, which does not
        // need the list to be laid out.
        View joiner = joiners.getAdapter().getView(1, null, joiners);
        assertEquals("2/5 阿六 数量2", text(d.findViewById(R.id.proportion_text)) + " "
                + text(joiner.findViewById(R.id.name_text)) + " " + text(joiner.findViewById(R.id.sum_text)));
        click(d, R.id.change_btn);
        Intent edit = shadowOf(d).getNextStartedActivity();
        RecruitRelease form = Robolectric.buildActivity(RecruitRelease.class, edit).setup().get();
        assertEquals("5 30 不能少于已报名人数2人", text(form, R.id.recruitcount) + " " + text(form, R.id.recruitmoney) + " "
                + text(form, R.id.mincount));
        click(form, R.id.venue_img);
        assertEquals("[http://www.sportapp.example:8004/leqifootball/upload/venue/4102.png]",
                shadowOf(form).getNextStartedActivity().getStringArrayListExtra("image_urls").toString());
        ((EditText) form.findViewById(R.id.recruitcount)).setText("1");
        // A head count of 1 is below the 2 already joined, so saving is refused with an alert.
        click(form, R.id.btn_SignIn);
        assertEquals("招募人数不能小于已报名人数", alertText());
        ((EditText) form.findViewById(R.id.recruitcount)).setText("6");
        ((EditText) form.findViewById(R.id.recruitmoney)).setText("25");
        // With 6 and 25 the check passes, and the form finishes once the save is answered.
        click(form, R.id.btn_SignIn);
        waitFor("saved", form::isFinishing);
        // The form returns RESULT_CANCELED, and the details screen still finishes.
        shadowOf(d).receiveResult(edit, Activity.RESULT_CANCELED, null);
        assertEquals(true, d.isFinishing());
        assertEquals("6 25", row("recruits", "recruitId", 8201).str("recruitNum") + " " + row("recruits", "recruitId", 8201).str("recruitPrice"));

        // Handing the result back to the list reloads it, so the row shows the new count of 6 and
        // price of 25.
        shadowOf(page).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("正在约 约6人 已报名2人 ￥25", sentRow(sent, 1));
        d = openFirst(page, sent);
        // Stopping asks for confirmation; once confirmed, it changes the row's status while the
        // two joiners stay.
        click(d, R.id.stop_btn);
        assertEquals("确认终止约散客", dialogText(R.id.content));
        dialogClick(R.id.ok_bto);
        SendRecruitDetailsActivity stopped = d;
        waitFor("stopped", stopped::isFinishing);
        settle();
        assertEquals("已约满 约6人 已报名2人 ￥25", sentRow(sent, 1));

        d = openFirst(page, sent);
        // Once the recruit is stopped, the stop button is gone. Cancelling then drops the joined
        // count to 0 and refunds the joiner, whose balance becomes 160.
        assertEquals(View.GONE, d.findViewById(R.id.stop_btn).getVisibility());
        click(d, R.id.cancel_btn);
        dialogClick(R.id.ok_bto);
        SendRecruitDetailsActivity cancelled = d;
        waitFor("cancelled", cancelled::isFinishing);
        settle();
        assertEquals("已取消 约6人 已报名0人 ￥25", sentRow(sent, 1));
        assertEquals("refunded to the player", 160.0, balance(8002), 0.001);

        // the reload the cancel starts, when the server lists none of mine any more, empties the list
        server.db.table("recruits").removeIf(r -> r.str("userId").equals("8001"));
        // Sent by hand here, the broadcast makes the page reload from the emptied table.
        page.sendBroadcast(new Intent("com.velrelia.jspackage.CANCEL_RECRUIT_SECCESS"));
        settle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.neterror_layout).getVisibility());
    }
}
