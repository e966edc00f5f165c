/*
 * Browses the city's venues, then narrows them by district and by pitch type through popups and
 * checks the names listed after each choice. It also opens one venue's details before and after
 * they load.
 */
package com.velrelia.jspackage.venue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.NewVenueDetalisActivity;
import com.velrelia.jspackage.activity.VenueActivity;
import com.velrelia.jspackage.customui.PinnedHeaderListView;
import com.velrelia.jspackage.entity.VenueList;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class VenueBrowseTest extends VenueTestBase {

    /** The venue names the list shows, in order. */
    static List<String> names(VenueActivity a) {
        // The adapter mixes section entries with venues, and only VenueList.Venue items are
        // counted.
        ListAdapter ad = ((PinnedHeaderListView) a.findViewById(R.id.pinnedListView)).getAdapter();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < ad.getCount(); i++) {
            if (ad.getItem(i) instanceof VenueList.Venue) out.add(((VenueList.Venue) ad.getItem(i)).getVenueName());
        }
        return out;
    }

    @Test
    public void browseVenuesOfCityByDistrictAndType() {
        loginAs("13800000001");
        VenueActivity a = Robolectric.buildActivity(VenueActivity.class).setup().get();
        waitFor("venue list", () -> !names(a).isEmpty());
        assertEquals("深圳市", server.last("venue/v2/venueList.html").params.get("cityName"));
        assertEquals("[福田体育公园足球场, 香蜜湖足球场, 南山文体中心足球场, 宝安海滨足球公园]", names(a).toString());

        click(a, R.id.address_category);
        pickFromPopup("福田区");
        assertEquals("福田区", text(a, R.id.location_text));
        assertEquals("[福田体育公园足球场, 香蜜湖足球场]", names(a).toString());

        click(a, R.id.district_category);
        pickFromPopup("十一人场");
        assertEquals("[香蜜湖足球场]", names(a).toString());

        click(a, R.id.address_category);
        pickFromPopup("全部区域");
        // Choosing all areas keeps the 十一人场 filter set earlier, so the list is not back to all
        // four.
        assertEquals("[香蜜湖足球场, 南山文体中心足球场]", names(a).toString());

        PinnedHeaderListView list = (PinnedHeaderListView) a.findViewById(R.id.pinnedListView);
        clickItem(list, 1);
        // the phone and address rows, tapped before the venue's details have arrived, do nothing
        Intent open = shadowOf(a).getNextStartedActivity();
        NewVenueDetalisActivity early = Robolectric.buildActivity(NewVenueDetalisActivity.class, open).create().get();
        click(early, R.id.phone_layout);
        click(early, R.id.address_layout);
        assertEquals(null, shadowOf(early).peekNextStartedActivity());
        // The same intent with a full setup loads the details, and the name shows.
        NewVenueDetalisActivity details = Robolectric.buildActivity(NewVenueDetalisActivity.class, open).setup().get();
        assertEquals("香蜜湖足球场", text(details, R.id.venue_name_text));
    }
}
