/*
 * Checks the calls a start makes beyond the home tab: the pay tips, the service phone number and
 * the signed-in user's city stored on the server. It also checks that InvoiceInformation shows the
 * server's hint of type "5" and keeps showing it once the server has none.
 */
package com.velrelia.jspackage.home;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.InvoiceInformation;
import com.velrelia.jspackage.app.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

/** What the start asks of the server besides the home tab, and the hints the pay screens ask for. */
public class StartCallsTest extends HomeTestBase {

    @Test
    public void theStartTakesThePayTipsAndStoresTheUsersPosition() {
        // Blanking the static tips first proves that the start fills them rather than that they
        // were already set.
        Constant.TipsStr.ALIPAY = Constant.TipsStr.APAY = "";
        loginAs("13800000001");
        startMain();
        assertEquals("支付宝支付，推荐有支付宝账号的用户使用", Constant.TipsStr.ALIPAY);
        assertEquals("通联支付，支持多家银行卡快捷支付", Constant.TipsStr.APAY);
        assertEquals("400-800-6666", app().getLqPhone());
        // The start stores the current city on the signed-in user's server row.
        assertEquals("深圳市", server.db.first("users", "userId", 4001).str("city"));
    }

    @Test
    public void aHintComesByTypeAndStaysWhenTheServerHasNone() {
        InvoiceInformation info = Robolectric.buildActivity(InvoiceInformation.class).setup().get();
        settle();
        String hint = server.db.first("hints", "type", "5").str("content");
        assertEquals(hint, ((TextView) info.findViewById(R.id.detail)).getText().toString());

        // With the hints table emptied, the second screen must still show the earlier hint, so a
        // missing hint leaves the previous one in place.
        server.db.table("hints").clear();
        info = Robolectric.buildActivity(InvoiceInformation.class).setup().get();
        settle();
        assertEquals(hint, ((TextView) info.findViewById(R.id.detail)).getText().toString());
    }
}
