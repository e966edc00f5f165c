/*
 * Covers changing the current city from the home tab and what the league tile does for each city.
 * Picking a city runs NewSelectCityActivity while MainActivity is paused. The pick's result is
 * handed back by hand, and the resumed home tab must save the city, show it and ask the server for
 * that city's banners and tiles. A city without a league opens NoCityMatchActivity instead of the
 * matches. That screen's text and "know more" link come from the server's leagueOpenInfo row, and
 * choosing one of its cities switches to it.
 */
package com.velrelia.jspackage.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.GamesActivity;
import com.velrelia.jspackage.activity.MainActivity;
import com.velrelia.jspackage.activity.NewSelectCityActivity;
import com.velrelia.jspackage.activity.NoCityMatchActivity;
import com.velrelia.jspackage.utils.ConfigFileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Choose the current city; a city with no league. */
public class CityTest extends HomeTestBase {

    @Test
    public void chosenCityIsSavedAndTheHomeTabLoadsForIt() {
        ActivityController<MainActivity> c = startMain();
        MainActivity main = c.get();
        View home = home(main);
        // The home tab shows the configured city without its final character, here the default
        // city.
        assertEquals("深圳", text(home, R.id.cityName));

        home.findViewById(R.id.citylayout).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(NewSelectCityActivity.class.getName(), pick.getComponent().getClassName());
        // Pausing MainActivity first mirrors Android covering it with the picker, so the later
        // resume is a real return to the home tab.
        c.pause();
        NewSelectCityActivity select = Robolectric.buildActivity(NewSelectCityActivity.class, pick).setup().get();
        settle();
        ListView list = (ListView) select.findViewById(R.id.city_listview);
        assertEquals(3, list.getAdapter().getCount());
        // performItemClick takes a null view, position 1 and id 1, picking the second of the three
        // listed cities.
        list.performItemClick(null, 1, 1);          // 广州市
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Robolectric does not route the picker's result back on its own; receiveResult matches it
        // to the request through the intent main was started with.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent());
        c.resume();
        settle();

        assertEquals("广州市", ConfigFileUtils.getConfigInfo(main, "config", "city"));
        assertEquals("广州", text(home, R.id.cityName));
        // server.last returns the latest request to that path, so these parameters come from the
        // reload after the resume, not from the first start.
        assertEquals("广州市", server.last("advertising/getAdvertPic.html").params.get("city"));
        assertEquals("广州市", server.last("match/get_head_page_item.html").params.get("cityName"));
        // The fetched banners are cached under the "viewpager" config entry keyed by city name.
        assertTrue(ConfigFileUtils.getConfigInfo(main, "viewpager", "广州市").contains("广州五人制周末赛"));
        assertEquals("城市联赛", text(home, R.id.chengshiliansai_tv));
        // 广州 has a league: its tile opens the city's matches
        tap(home.findViewById(R.id.framelayout_chengshiliansai));
        Intent games = shadowOf(main).getNextStartedActivity();
        assertEquals(GamesActivity.class.getName(), games.getComponent().getClassName());
        assertTrue(games.getBooleanExtra("CityLeague", false));
    }

    @Test
    public void aCityWithNoLeagueOffersTheCitiesThatHaveOne() throws Exception {
        // Saving the city before startMain makes the app start directly in a city without a
        // league.
        ConfigFileUtils.save(app(), "config", "city", "北京市");
        MainActivity main = startMain().get();
        View home = home(main);
        assertEquals("北京", text(home, R.id.cityName));

        tap(home.findViewById(R.id.framelayout_chengshiliansai));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NoCityMatchActivity.class.getName(), intent.getComponent().getClassName());
        NoCityMatchActivity none = Robolectric.buildActivity(NoCityMatchActivity.class, intent).setup().get();
        settle();
        // The decor view serves as the root because text() looks views up from any View.
        assertEquals(server.db.table("leagueOpenInfo").get(0).str("context"), text(none.getWindow().getDecorView(), R.id.content_tv));
        GridView cities = (GridView) none.findViewById(R.id.gridview);
        // Only the cities with a league are offered, and the second one is chosen below.
        assertEquals(2, cities.getAdapter().getCount());
        assertEquals("广州市", cities.getAdapter().getItem(1));
        none.findViewById(R.id.more_tv).performClick();
        String more = shadowOf(none).getNextStartedActivity().getStringExtra("url");
        assertEquals(server.db.table("leagueOpenInfo").get(0).str("knowMore"), more);
        assertTrue(fetch(more).contains("<li>深圳市</li><li>广州市</li>"));

        // Choosing a city makes it current, opens the matches and finishes the no-league screen in
        // one step.
        cities.performItemClick(null, 1, 1);
        assertEquals("广州市", app().getCurrCity());
        Intent games = shadowOf(none).getNextStartedActivity();
        assertEquals(GamesActivity.class.getName(), games.getComponent().getClassName());
        assertTrue(none.isFinishing());
    }

    /** A finger lifted on a tile (the tiles answer touches, not clicks). */
    static void tap(View v) {
        // obtain(downTime 0, eventTime 0, ACTION_UP, x 0, y 0, metaState 0) sends a lone UP event
        // with no preceding DOWN, so it only works while the tile acts on ACTION_UP.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
