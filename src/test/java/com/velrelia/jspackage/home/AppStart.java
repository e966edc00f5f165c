/*
 * Drives a first launch from the guide into MainActivity, waits for queued work to settle, and
 * then prints a text report of what the home tab shows. It asserts nothing; its output is the
 * report. The report reads the home fragment's views (city, title, grid tiles, match tiles) and
 * the activity's tab row. It parses the banners stored under the "viewpager" config entry for the
 * current city with Gson. It ends with every request the backend server recorded.
 */
package com.velrelia.jspackage.home;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.GuideTwoActivity;
import com.velrelia.jspackage.activity.MainActivity;
import com.velrelia.jspackage.entity.AdvertList;
import com.velrelia.jspackage.utils.ConfigFileUtils;

import org.junit.Test;

import server.BackendServer;

/**
 * The start command (mvn -B -q test -Dtest=AppStart): starts the backend replacement and the app as Android
 * does on a new install (the manifest's application, then its launcher activity, which runs the guide; its
 * last page opens the home tab), lets the home tab load from the server and
 * prints what the screen shows.
 */
public class AppStart extends HomeTestBase {

    @Test
    public void start() {
        // The guide's views stay readable after it hands over to MainActivity, which is why the
        // guide's pager can still be counted further down.
        GuideTwoActivity guide = firstLaunch();          // a new install: the launcher runs the guide first
        MainActivity main = next(guide, MainActivity.class);
        // Runs before home() so the views read below hold what the home tab loaded, not the
        // layout's initial text.
        settle();
        View v = home(main);
        StringBuilder out = new StringBuilder("\n== " + main.getString(R.string.app_name) + " ("
                + main.getClass().getSimpleName() + "; backend replacement " + server.url("/") + ")\n");
        // The page count comes from the guide's own ViewPager adapter, so the report follows
        // whatever pages that adapter serves.
        out.append("引导页: ").append(((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount())
                .append(" 页, 立即体验 → 首页\n");
        out.append("城市: ").append(text(v, R.id.cityName)).append("    标题: ").append(text(v, R.id.mytext));
        // the banners the home tab loaded, as it keeps them for the city
        AdvertList ads = new Gson().fromJson(ConfigFileUtils.getConfigInfo(main, "viewpager", app().getCurrCity()),
                AdvertList.class);
        out.append("\n轮播图:");
        // Lists each advert by its picture name, in the order the stored AdvertList holds them.
        for (AdvertList.Advert a : ads.getList()) out.append(" [").append(a.getPicName()).append("]");
        out.append("\n宫格:");
        GridView grid = (GridView) v.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh tile for position i. Its
            // name is read from that detached view without ever touching the on-screen grid.
            out.append(" [").append(text(grid.getAdapter().getView(i, null, grid), R.id.home_item_name)).append("]");
        }
        out.append("\n赛事: [").append(text(v, R.id.chengshiliansai_tv)).append("] [")
                .append(text(v, R.id.saijiaosai_tv)).append("]\n标签:");
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            // A trailing " *" marks the checked tab, which shows which tab the launch ended on.
            out.append(" [").append(tab.getText()).append(tab.isChecked() ? " *" : "").append("]");
        }
        out.append("\n服务器请求:");
        // Each request prints as method plus host plus path, so query parameters are not in the
        // report.
        for (BackendServer.Req r : server.requests()) out.append("\n  ").append(r.method).append(' ').append(r.host).append(r.path);
        System.out.println(out.append('\n'));
    }
}
