/*
 * Checks the home tab's banner carousel for the logged-in seed user. Each test starts the main
 * screen, then reads the pager's adapter and its indicator dots against the current city's
 * adverts. It also follows a tap into the intent sent to WebViewActivity and checks which advert
 * URLs get userId and token appended. The last test changes the city on the application and
 * reloads the screen through the inCity helper.
 */
package com.velrelia.jspackage.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.MainActivity;
import com.velrelia.jspackage.activity.WebViewActivity;
import com.velrelia.jspackage.customui.JazzyViewPager;
import com.velrelia.jspackage.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The banner carousel of the city; a tap opens the advert's page. */
public class BannerTest extends HomeTestBase {

    @Test
    public void theCitysAdvertsShowAndATapOpensTheAdvertsPage() throws Exception {
        User user = loginAs("13800000001");
        MainActivity main = startMain().get();
        JazzyViewPager pager = (JazzyViewPager) home(main).findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());     // 深圳市's adverts, not 广州市's
        // The indicator holds one dot per advert, so its child count follows the adapter's count.
        assertEquals(2, ((android.view.ViewGroup) home(main).findViewById(R.id.index_product_images_indicator)).getChildCount());

        pager.findViewFromObject(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // loginAs gives user 4001 a fresh token on every run, so the expected URL is built from
        // user.getToken(). The app's own advert page gets the session as its query.
        String url = "http://sportapp.example/activity/advert/4301.html?userId=4001&token=" + user.getToken();
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals("深圳城市联赛报名开启", intent.getStringExtra("picName"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView wv = (WebView) web.findViewById(R.id.wv1);
        // WebViewActivity loads the url extra unchanged, with the session query still on it.
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.navRightBtn).getVisibility());   // shareable
        // The page greets 张三, the user whose session the URL carries, so the server reads userId
        // and token from this query.
        String page = fetch(url);
        assertTrue(page.contains("<title>深圳城市联赛报名开启</title>"));
        assertTrue(page.contains("张三，欢迎参加"));
    }

    @Test
    public void theSessionIsAddedOnlyToTheAppsOwnPagesAndToTheirQuery() {
        User user = loginAs("13800000001");
        // An outside link is passed on untouched, with its query and fragment, and no session is
        // added.
        server.db.first("adverts", "advertId", 4301).set("redirectUrl", "http://mp.weixin.qq.com/s?__biz=MjM5&mid=2#rd");
        // The app's own page already has a query and a fragment. The session parameters go after
        // from=app and before #top.
        server.db.first("adverts", "advertId", 4302).set("redirectUrl", "http://sportapp.example/activity/advert/4302.html?from=app#top");
        MainActivity main = startMain().get();
        JazzyViewPager pager = (JazzyViewPager) home(main).findViewById(R.id.viewpager);
        pager.findViewFromObject(0).performClick();
        assertEquals("http://mp.weixin.qq.com/s?__biz=MjM5&mid=2#rd", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        // 600 ms pass on the main looper's clock between the two taps.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        pager.findViewFromObject(1).performClick();
        assertEquals("http://sportapp.example/activity/advert/4302.html?from=app&userId=4001&token=" + user.getToken() + "#top",
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theBannersAndTheirDotsFollowTheCity() {
        ActivityController<MainActivity> c = startMain();
        View home = home(c.get());
        JazzyViewPager pager = (JazzyViewPager) home.findViewById(R.id.viewpager);
        View dots = home.findViewById(R.id.index_product_images_indicator);
        inCity(c, "北京市");                                   // no adverts
        assertEquals(0, pager.getAdapter().getCount());
        // With no adverts, the pager also has no page views attached.
        assertEquals(0, pager.getChildCount());
        inCity(c, "广州市");                                   // one advert: no dots
        assertEquals(1, pager.getAdapter().getCount());
        // A single advert gets no indicator dots at all.
        assertEquals(View.GONE, dots.getVisibility());
        inCity(c, "深圳市");
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, dots.getVisibility());
    }

    /**
     * The new city is picked up by pausing and resuming the screen. settle then waits for the
     * adverts requested for that city.
     */
    private static void inCity(ActivityController<MainActivity> c, String city) {
        app().setCurrCity(city);
        c.pause().resume();
        settle();
    }
}
