/*
 * Starts a team AA from an order and follows who signs up for it. The order page's button opens a
 * form prefilled with count and price. The test adds a place, changes the price and submits. It
 * then checks the RecruitPeoples screen that opens, the stored AA, and, after a sign-up is written
 * straight into the db, how a fresh order page reports the places left.
 */
package com.velrelia.jspackage.recruit;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.OrderDetails;
import com.velrelia.jspackage.activity.RecruitPeoples;

import org.junit.Test;

import server.Db;

public class TeamAATest extends RecruitTestBase {

    @Test
    public void startTeamAAFromAnOrderAndSeeWhoSignedUp() {
        loginAs("13800000001");
        OrderDetails d = orderPage("6501");
        assertEquals("发起队内AA", text(d, R.id.button2));
        click(d, R.id.button2);
        settle();
        Dialog form = shownDialog(R.id.btn_SignIn);
        // The total is count times price: 7 × 42 = 294.
        assertEquals("7 42 AA总额：¥294", text(form.findViewById(R.id.recruitcount)) + " "
                + text(form.findViewById(R.id.recruitmoney)) + " " + text(form.findViewById(R.id.total_text)));
        // add_text raises the count to 8, so at 40 each the total becomes 8 × 40 = 320.
        click(form.findViewById(R.id.add_text));
        ((EditText) form.findViewById(R.id.recruitmoney)).setText("40");
        assertEquals("AA总额：¥320", text(form.findViewById(R.id.total_text)));
        click(form.findViewById(R.id.btn_SignIn));
        waitFor("AA started", () -> server.last("recruitTeamMember/addTeamAA.html") != null);
        settle();
        // After the AA is saved the order page opens RecruitPeoples on its own.
        RecruitPeoples peoples = next(d, RecruitPeoples.class);
        settle();
        assertEquals("查看报名队友", text(d, R.id.button2));
        // No one has signed up yet, so all 8 places are free.
        assertEquals("约8人, 空余8个空位", text(peoples, R.id.text1));

        Db.Row aa = server.db.where("recruits", "orderId", "6501").get(0);
        // The AA is stored as type 1, with the ordering user 4001 as its owner.
        assertEquals("1 8 40 4001", aa.str("type") + " " + aa.str("recruitNum") + " " + aa.str("recruitPrice") + " " + aa.str("userId"));
        // A paid sign-up of 2 places is written into the db for the new AA, leaving 8 − 2 = 6
        // free.
        server.db.insert("skirmishers", new Db.Row().set("skirmisherId", 8390).set("recruitId", aa.integer("recruitId"))
                .set("userId", 8002).set("nickName", "阿六").set("count", 2).set("price", 40).set("lqbPrice", 80)
                .set("isPay", "1").set("isCancel", "0").set("refunded", "0"));

        // A fresh order page is opened so that its button and the people screen load the current
        // sign-ups.
        OrderDetails again = orderPage("6501");
        click(again, R.id.button2);
        RecruitPeoples now = next(again, RecruitPeoples.class);
        settle();
        assertEquals("约8人, 空余6个空位", text(now, R.id.text1));
        android.view.ViewGroup list = (android.view.ViewGroup) now.findViewById(R.id.list_layout);
        assertEquals("阿六 2 40.0元", text(list.getChildAt(0).findViewById(R.id.name_text)) + " "
                + text(list.getChildAt(0).findViewById(R.id.count)) + " " + text(list.getChildAt(0).findViewById(R.id.price)));
    }
}
