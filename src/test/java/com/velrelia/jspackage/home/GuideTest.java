/*
 * Covers the two guides and what a first launch stores. Each test starts as a new install by
 * blanking the saved versionCode. The located city is fed in through the "baidu.location.*" system
 * properties, which are cleared afterwards. GuideActivity advances on taps and only on the fourth
 * saves the version and opens MainActivity. GuideTwoActivity saves the located city and the city
 * list, and hands over to MainActivity with the "forguide" flag. That guided start skips the start
 * picture request; a later normal launch makes it.
 */
package com.velrelia.jspackage.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.GuideActivity;
import com.velrelia.jspackage.activity.GuideTwoActivity;
import com.velrelia.jspackage.activity.MainActivity;
import com.velrelia.jspackage.adapter.ViewPagerAdapter;
import com.velrelia.jspackage.app.http.GsonTools;
import com.velrelia.jspackage.entity.CityList;
import com.velrelia.jspackage.utils.ConfigFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The guide that a first launch runs; the older guide, started as Android starts a registered screen. */
public class GuideTest extends HomeTestBase {

    @Before
    public void newInstall() {
        // An empty versionCode is the state the tests treat as a fresh install.
        ConfigFileUtils.save(app(), "config", "versionCode", "");
    }

    @After
    public void noLocation() {
        // System properties are process-wide, so leaving them set would feed a located city into
        // later tests.
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        System.clearProperty("baidu.location.city");
    }

    @Test
    public void fourTapsEndInMainWithTheVersionSaved() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        View img = guide.findViewById(R.id.img);
        for (int i = 0; i < 3; i++) img.performClick();
        // Three taps are not enough to save anything, so the version stays blank.
        assertEquals("", ConfigFileUtils.getConfigInfo(guide, "config", "versionCode"));
        img.performClick();
        assertEquals("66", ConfigFileUtils.getConfigInfo(guide, "config", "versionCode"));
        assertStartsMain(shadowOf(guide).getNextStartedActivity());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aFirstLaunchRunsTheGuideWithTheLocatedCityAndTheNextShowsTheStartPicture() {
        System.setProperty("baidu.location.latitude", "23.13");
        System.setProperty("baidu.location.longitude", "113.26");
        System.setProperty("baidu.location.city", "广州市");
        GuideTwoActivity guide = firstLaunch();
        assertEquals("广州市", ConfigFileUtils.getConfigInfo(guide, "config", "city"));
        // The stored "cityAndarea" string is JSON that parses into a CityList.
        CityList cities = GsonTools.getjson(ConfigFileUtils.getConfigInfo(guide, "config", "cityAndarea"), CityList.class);
        assertEquals(3, cities.getCityList().size());
        assertEquals("天河区", cities.getCityList().get(1).getAreaName().get(0));
        assertTrue(((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter() instanceof ViewPagerAdapter);
        assertEquals("66", ConfigFileUtils.getConfigInfo(guide, "config", "versionCode"));
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertStartsMain(home);
        assertTrue(guide.isFinishing());

        // Building MainActivity from the guide's intent keeps the "forguide" extra, which is what
        // the next assertion depends on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        settle();
        assertFalse(main.isFinishing());
        // The guided start must not request the start picture.
        assertNull(server.last("advertising/getAppStartPic.html"));
        assertFalse(startMain().get().isFinishing());       // the next launch
        // The ordinary launch does request it, so only the guide's hand-over skips the request.
        assertTrue(server.last("advertising/getAppStartPic.html") != null);
    }

    @Test
    public void withNoLocationTheDefaultCityIsTaken() {
        // Built without the location properties, the guide falls back to the default city and
        // makes it the app's current city too.
        GuideTwoActivity guide = Robolectric.buildActivity(GuideTwoActivity.class).setup().get();
        settle();
        assertEquals("深圳市", ConfigFileUtils.getConfigInfo(guide, "config", "city"));
        assertEquals("深圳市", app().getCurrCity());
    }

    private static void assertStartsMain(Intent intent) {
        // Both guides must hand over with forguide=true, not just open MainActivity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("forguide", false));
    }
}
