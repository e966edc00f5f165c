/*
 * Before subclasses build their tabs, fills the application's user and current city from saved
 * settings when they are missing. It then looks up the city controls in the action bar's custom
 * view, for subclasses to use.
 */
package com.velrelia.jspackage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.utils.ConfigFileUtils;
import com.velrelia.jspackage.utils.UserInfoConfigUtils;

/**
 * 首页的基类: the app starts here. It puts the saved user and city back into the application
 * before the tabs read them; each tab draws its own head, so the action bar is hidden, and its
 * city button (citylayout, cityName) stays gone unless the screen shows it.
 */
public class MainBaseActivity extends BaseActivityNotActionBar {
    /** 默认城市, as the guide uses when no location is found. */
    private static final String DEFAULT_CITY = "深圳市";
    protected LinearLayout citylayout;
    protected TextView cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is restored only when the application holds none. Both the user object and its
        // raw JSON string are read from the same config file, Constant.UserConfig.CONFIG_NAME.
        if (app.getUser_2() == null) {
            app.setUser(UserInfoConfigUtils.getUserInfoData(this));
            app.setUserJsonString(ConfigFileUtils.getConfigInfo(this, Constant.UserConfig.CONFIG_NAME,
                    Constant.UserConfig.USER_JSON));
        }
        // The city comes from the application first, then the saved "city" setting, then
        // DEFAULT_CITY. An empty saved value counts as missing.
        if (TextUtils.isEmpty(app.getCurrCity())) {
            String city = ConfigFileUtils.getConfigInfo(this, Constant.UserConfig.CONFIG_NAME, "city");
            app.setCurrCity(TextUtils.isEmpty(city) ? DEFAULT_CITY : city);
        }
        // The city controls live in the action bar's custom view, not in the content layout, so
        // subclasses use these two fields rather than findViewById.
        View bar = getSupportActionBar().getCustomView();
        citylayout = (LinearLayout) bar.findViewById(R.id.citylayout);
        cityName = (TextView) bar.findViewById(R.id.cityName);
    }
}
