/*
 * Sets the user's location through baidu.location system properties, then opens a venue's map. It
 * checks the user marker, the venue marker and the venue's info bubble, and that the map offers no
 * navigation button.
 */
package com.velrelia.jspackage.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.BaiduMapActivity;
import com.velrelia.jspackage.activity.NewVenueDetalisActivity;

import org.junit.After;
import org.junit.Test;

public class VenueMapTest extends VenueTestBase {

    @After
    public void noFix() {
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        System.clearProperty("baidu.location.city");
    }

    static String at(Marker m) {
        return m.getPosition().latitude + "," + m.getPosition().longitude;
    }

    @Test
    public void mapShowsUserAndVenueWithoutNavigation() {
        System.setProperty("baidu.location.latitude", "22.54");
        System.setProperty("baidu.location.longitude", "114.05");
        System.setProperty("baidu.location.city", "深圳市");
        loginAs("13800000001");
        NewVenueDetalisActivity d = openVenue("福田体育公园足球场");
        click(d, R.id.address_layout);
        BaiduMapActivity map = next(d, BaiduMapActivity.class);
        BaiduMap baidu = ((MapView) map.findViewById(R.id.mapView)).getMap();
        // The info window is waited for because it only exists once the markers have been placed.
        waitFor("markers", () -> baidu.getInfoWindow() != null);
        // Overlay 0 is the user at the location set by the properties, and overlay 1 is the venue.
        assertEquals("22.54,114.05", at((Marker) baidu.getOverlays().get(0)));
        assertEquals("22.5253,114.0566", at((Marker) baidu.getOverlays().get(1)));
        View bubble = baidu.getInfoWindow().getBitmapDescriptor().getView();
        assertEquals("福田体育公园足球场 深圳市福田区福强路3030号", ((TextView) bubble.findViewById(R.id.venue_name)).getText() + " "
                + ((TextView) bubble.findViewById(R.id.address)).getText());
        assertNotEquals("no navigation button", "导航", text(map, R.id.next));
    }
}
