/*
 * Opens a venue's details and checks the text, the photo count and pager, the notice screen and
 * the seven-day date grid. It then checks that a day not open for booking gives a toast, while an
 * open day opens the slot table for that date.
 */
package com.velrelia.jspackage.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.ImagePagerActivity;
import com.velrelia.jspackage.activity.NewVenueDetalisActivity;
import com.velrelia.jspackage.activity.SelectVenueActivity;
import com.velrelia.jspackage.activity.VenueNoticeActivity;
import com.velrelia.jspackage.photoview.HackyViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VenueDetailsTest extends VenueTestBase {

    @Test
    public void venueDetailsPhotosNoticeAndDates() {
        loginAs("13800000001");
        NewVenueDetalisActivity d = openVenue("福田体育公园足球场");
        assertEquals("0755-83000001", text(d, R.id.phone_text));
        assertEquals("标准人造草皮，夜间灯光。", text(d, R.id.intro_text));
        assertEquals("本周六上午场地维护，暂停开放。", text(d, R.id.notice_text));
        assertEquals(2, ((ListView) d.findViewById(R.id.condition_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, d.findViewById(R.id.fav_layout).getVisibility());
        assertEquals("3", text(d, R.id.img_num_text));

        click(d, R.id.venue_img);
        ImagePagerActivity photos = next(d, ImagePagerActivity.class);
        assertEquals("1/3", text(photos, R.id.indicator));
        ((HackyViewPager) photos.findViewById(R.id.pager)).setCurrentItem(2);
        // setCurrentItem is zero-based, so item 2 shows as 3/3.
        assertEquals("3/3", text(photos, R.id.indicator));

        click(d, R.id.notice_layout);
        VenueNoticeActivity notice = next(d, VenueNoticeActivity.class);
        waitFor("notice", () -> !text(notice, R.id.notice_content).isEmpty());
        assertEquals("本周六上午场地维护，暂停开放。", text(notice, R.id.notice_content));

        GridView dates = (GridView) d.findViewById(R.id.time_grid);
        assertEquals(7, dates.getCount());
        // The last of the 7 days is not bookable: it only shows a toast, and no activity is
        // started.
        clickItem(dates, 6);
        assertEquals("该天暂时不能预订！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d).getNextStartedActivity());
        clickItem(dates, 1);
        SelectVenueActivity select = next(d, SelectVenueActivity.class);
        // Position 1 passes day(1) as the selected date.
        assertEquals(day(1), select.getIntent().getStringExtra("selectDate"));
    }
}
