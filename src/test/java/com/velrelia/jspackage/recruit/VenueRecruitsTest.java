/*
 * Drives the recruit screens against the test server: one test reaches a venue's recruits from its
 * detail page and opens one, and the other hosts the city-wide recruit fragment with a faked phone
 * location and then filters it by pitch type. Both tests read list rows through row(), so each
 * expected row string is four text views joined by single spaces.
 */
package com.velrelia.jspackage.recruit;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.NewVenueDetalisActivity;
import com.velrelia.jspackage.activity.RecruitDetails;
import com.velrelia.jspackage.activity.VenueRecruitActivity;
import com.velrelia.jspackage.fragment.RecruitFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VenueRecruitsTest extends RecruitTestBase {

    /**
     * Joins the team, pitch type, price and count views of a row with single spaces. A view whose
     * own text holds a space, such as the count view, adds more words to the result.
     */
    static String row(View r) {
        return text(r.findViewById(R.id.teameName)) + " " + text(r.findViewById(R.id.venuetype)) + " "
                + text(r.findViewById(R.id.text_money)) + " " + text(r.findViewById(R.id.missNum));
    }

    @Test
    public void browseAVenuesRecruitsAndOpenOne() {
        loginAs("13800000001");
        NewVenueDetalisActivity venue = openVenue("南山文体中心足球场");
        click(venue, R.id.recruit_layout);
        VenueRecruitActivity recruits = next(venue, VenueRecruitActivity.class);
        ListView list = rows(recruits.findViewById(R.id.recruit_list));
        // The adapter fills only after the server answers, so the test waits until it holds more
        // than two rows, and only then checks the exact count of 4.
        waitFor("recruits", () -> list.getAdapter().getCount() > 2);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("罗湖飞鹰 五人场 ￥30 约5人 已报2人", row(list.getChildAt(1)));
        assertEquals("龙华雄鹰 五人场 ￥40 约4人 已报2人", row(list.getChildAt(2)));

        // Position 1 is the first row asserted above, so the detail screen must show that same
        // recruit's fields.
        clickItem(list, 1);
        RecruitDetails d = next(recruits, RecruitDetails.class);
        assertEquals("罗湖飞鹰 南山文体中心足球场 五人场 场租: ¥260", text(d, R.id.text_host) + " " + text(d, R.id.venueName) + " "
                + text(d, R.id.venuetype_text));
        // Price, joined/wanted and open places are read together: 2 joined of 5 wanted leaves the
        // 3 places shown.
        assertEquals("￥30 2/5 3个空位", text(d, R.id.text_money) + " " + text(d, R.id.recruitCount) + " " + text(d, R.id.lackCount));
        assertEquals("缺两个后卫，水平一般即可 深圳市南山区南山大道2076号", text(d, R.id.text_remark) + " " + text(d, R.id.text_address));
        ViewGroup joiners = (ViewGroup) d.findViewById(R.id.list_layout);
        // Joiners are child views of list_layout rather than list rows, so they are read by child
        // index.
        assertEquals("阿六 报2人", text(joiners.getChildAt(0).findViewById(R.id.name_text)) + " "
                + text(joiners.getChildAt(0).findViewById(R.id.sum_text)));
        // Tapping the joiner header toggles that section, and the arrow label then reads the
        // collapse text.
        click(d, R.id.attenlist_layout);
        assertEquals("收起", text(d, R.id.arrowtext));
    }

    /** The old tabs' city-wide list (RecruitFragment): nearest first from where the phone is, then by a pitch type. */
    @Test
    public void cityRecruitsByDistanceAndPitchType() {
        loginAs("13800000001");
        // The location comes from system properties, which must be set before the fragment is
        // hosted so that its first request carries them. The finally block clears them so later
        // tests don't start from this position.
        System.setProperty("baidu.location.latitude", "22.5330");
        System.setProperty("baidu.location.longitude", "113.9310");
        System.setProperty("baidu.location.city", "深圳市");
        try {
            FragmentActivity host = host(new RecruitFragment());
            ListView list = rows(host.findViewById(R.id.resver_detalis_list));
            waitDelayed("recruits", () -> list.getAdapter().getCount() > 2);
            // The request holds 22.533, not the property's 22.5330, so the coordinates reach the
            // request as numbers rather than as the raw property strings.
            assertEquals("22.533 113.931", server.last("recruit/getRecruitList.html").params.get("latitude") + " "
                    + server.last("recruit/getRecruitList.html").params.get("longitude"));
            assertEquals("罗湖飞鹰 五人场 ￥30 约5人 已报2人", row(list.getChildAt(1)));
            assertEquals("龙华雄鹰 七人场 ￥50 约3人 已报3人", row(list.getChildAt(3)));
            // Each row shows its own distance from the faked position: one in metres, the other in
            // kilometres with one decimal.
            assertEquals("53m 12.9km", text(list.getChildAt(1).findViewById(R.id.distance)) + " "
                    + text(list.getChildAt(3).findViewById(R.id.distance)));

            click(host, R.id.day_layout);
            ListView types = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.rootlist);
            // Position 3 of the popup's list is the entry the label then shows, and the list keeps
            // only the 3 recruits of that type.
            types.performItemClick(null, 3, 3);
            settle();
            assertEquals("七人场 3", text(host, R.id.day_text) + " " + list.getAdapter().getCount());
            clickItem(list, 1);
            RecruitDetails full = next(host, RecruitDetails.class);
            assertEquals("12.9km", text(full, R.id.text_distance));
            // This recruit is full, so the pay button answers with the full-booking toast.
            click(full, R.id.pay_bto);
            assertEquals("已约满", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("baidu.location.latitude");
            System.clearProperty("baidu.location.longitude");
            System.clearProperty("baidu.location.city");
        }
    }
}
