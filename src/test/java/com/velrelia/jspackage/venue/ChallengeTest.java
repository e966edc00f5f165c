/*
 * Accepts the open half-pitch challenge on order 6503 and pays for it from the balance. It checks
 * the battle screen and the pay total, then the new order's challenge fields and the link written
 * back onto the challenged order.
 */
package com.velrelia.jspackage.venue;

import static org.junit.Assert.assertEquals;


import com.lorvorix.R;
import com.velrelia.jspackage.activity.AppleMatchActivity;
import com.velrelia.jspackage.activity.NewMatchActivity;
import com.velrelia.jspackage.activity.PayChannelActivity;
import com.velrelia.jspackage.activity.SelectVenueActivity;

import org.junit.Test;

import java.util.List;

import server.Db;

public class ChallengeTest extends VenueTestBase {

    @Test
    public void acceptChallengeOnHalfPitchWaitingForOpponent() {
        loginAs("13800000001");
        SelectVenueActivity select = openDay("福田体育公园足球场", 1);
        assertEquals("￥150", cellText(select, "20:00", 1));
        click(cell(select, "20:00", 1));
        NewMatchActivity battle = next(select, NewMatchActivity.class);
        waitFor("battle info", () -> text(battle, R.id.team_name).equals("南山猛虎"));
        assertEquals("13800****02", text(battle, R.id.phone_text));
        assertEquals("专业裁判(裁判费用￥80.0)", text(battle, R.id.referee_text));
        // 230.0 = 150 for the half pitch shown in the cell + 80 for the referee.
        assertEquals("￥230.0", text(battle, R.id.money_text));

        click(battle, R.id.pay_bto);
        PayChannelActivity pay = submitForm(awaitNext(battle, AppleMatchActivity.class));
        assertEquals("￥230.0", text(pay, R.id.sum_price_text));
        payWithBalance(pay);

        List<Db.Row> mine = server.db.where("orders", "userId", 4001);
        Db.Row o = mine.get(mine.size() - 1);
        assertEquals("1 1 6503 230 南山猛虎", o.str("isBattle") + " " + o.str("isHalf") + " " + o.str("battleWroId") + " "
                + o.lng("allPrice") + " " + o.str("battleTeamName"));
        Db.Row challenged = order("6503");
        // The challenged order moves to status 5, takes the accepting team's name and points to
        // the new order's ID.
        assertEquals("5 福田联队 " + o.str("orderID"), challenged.str("orderStatus") + " " + challenged.str("battleTeamName") + " "
                + challenged.str("battleOrderId"));
        // 500 − 230 = 270.
        assertEquals(270.0, server.db.first("users", "userId", 4001).dbl("balance"), 0.001);
    }
}
