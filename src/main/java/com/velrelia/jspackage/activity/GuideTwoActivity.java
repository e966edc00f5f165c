/*
 * Shows a four-page ViewPager guide and, when the app has no current city, starts a Baidu location
 * request and a city list download at the same time. The location listener stores the located city
 * on app and stops the client. The download saves the list as JSON under "config"/"cityAndarea",
 * then getCurrtCity checks app's current city against it, falls back to 深圳市, and saves the result
 * as "config"/"city". The two results arrive in no fixed order, so getCurrtCity sees the located
 * city only if the fix came first. Each page change tints the bar from a pixel near the top of
 * that page's image.
 */
package com.velrelia.jspackage.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.ViewPagerAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.dbmaneger.VenueListPersistence;
import com.velrelia.jspackage.entity.CityList;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.ConfigFileUtils;
import com.velrelia.jspackage.utils.JudgeConstancUtils;
import com.velrelia.jspackage.utils.VersionUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideTwoActivity extends BaseActivityNotActionBar implements ViewPager.OnPageChangeListener {
    private ViewPager vp;
    private ViewPagerAdapter vpAdapter;
    private List<View> views;

    /**
     * Created only when the current city was empty, which is why onDestroy checks it for null
     * before unregistering and stopping.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener loactionListener;

    /**
     * Filled only by the city list response, and read by getCurrtCity.
     */
    private ArrayList<CityList.City> cityData;
    private Gson gson;
    private CityList.City currentCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        initViews();
        // 获取城市信息

        cityData = new ArrayList<CityList.City>();
        gson = new Gson();
        if (JudgeConstancUtils.isEmpty(app.getCurrCity())) {
            getlocationcity();
            getCityListForInternet();
        }

        String temp = VersionUtils.getVersionName(this);
        // Runs on every launch whose version name is exactly "6.3.0", clearing the venue cache
        // each time.
        if (temp.equals("6.3.0")) {
            VenueListPersistence.clearAllCacheData(this);
        }

    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(loactionListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    private void getlocationcity() {
        mLocationClient = new LocationClient(getApplicationContext());
        loactionListener = new MyLocationListener();
        mLocationClient.registerLocationListener(loactionListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        // Requests coordinates in the bd09ll type and, with setAddrType("all"), address details so
        // the listener can read a city name.
        option.setCoorType("bd09ll");
        // Asks for a location every 2000 ms until the listener stops the client after a fix, or the activity is destroyed.
        option.setScanSpan(2000);
        option.setAddrType("all");
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    /**
     * 获取城市列表
     */
    private void getCityListForInternet() {
        // Both the success and the error listener dismiss this dialog.
        showLoadingProgressDialog("");
        GsonRequest<CityList> gsonRequst = new GsonRequest<CityList>(PostHttpUrl.POST_CITYLIST_URL, CityList.class, new Response.Listener<CityList>() {

            @Override
            public void onResponse(CityList cityLists) {
                dissmissLoadingProgressDialog();
                if (cityLists != null) {
                    cityData.addAll(cityLists.getCityList());
                    // 保存配置文件
                    String cityjson = gson.toJson(cityLists);
                    ConfigFileUtils.save(GuideTwoActivity.this, "config", "cityAndarea", cityjson);
                    getCurrtCity();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                dissmissLoadingProgressDialog();
                AppMsgUtils.showInfo(GuideTwoActivity.this, "请检查你的网络");
            }

        }

        , null);

        // Timeout, retry count and backoff all come from Constant.
        gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
        app.getRequestQueue().add(gsonRequst);
    }

    /**
     * 获取当前地区
     */
    private void getCurrtCity() {
        // This pass only tests whether the current city is in the list and does not break. If no
        // fix has arrived yet, the current city is null, no name matches, and the fallback below
        // applies.
        for (CityList.City temp : cityData) {
            if (temp.getCityName().equals(app.getCurrCity())) {
                currentCity = temp;

            }
        }
        if (currentCity == null) {
            app.setCurrCity("深圳市");
        }
        // Runs a second time because the fallback may have changed the city. Here the first match
        // wins.
        for (CityList.City temp : cityData) {
            if (temp.getCityName().equals(app.getCurrCity())) {
                currentCity = temp;
                break;
            }
        }
        ConfigFileUtils.save(GuideTwoActivity.this, "config", "city", app.getCurrCity());

    }

    /**
     * 初始化组件
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        views = new ArrayList<View>();
        // 初始化引导图片列表
        views.add(inflater.inflate(R.layout.what_new_one, null));
        views.add(inflater.inflate(R.layout.what_new_two, null));
        views.add(inflater.inflate(R.layout.what_new_three, null));
        views.add(inflater.inflate(R.layout.what_new_five, null));
        // 初始化Adapter
        vpAdapter = new ViewPagerAdapter(views, this);

        vp = (ViewPager) findViewById(R.id.viewpager);
        vp.setAdapter(vpAdapter);
        // 绑定回调
        vp.setOnPageChangeListener(this);
        // 初始化第一屏的色值
        chanageTintColor(0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int positon) {
        chanageTintColor(positon);
    }

    /**
     * 获取顶部色值，设置图片的顶部色值
     * 
     * @param position
     */
    private void chanageTintColor(int position) {
        // The page order in views must match the ViewPager positions, and each page layout needs
        // an R.id.image whose drawable is a BitmapDrawable for the cast below.
        ImageView imageView = (ImageView) views.get(position).findViewById(R.id.image);

        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        // 取出色值
        int color = bitmap.getPixel(imageView.getWidth() / 2, 10);
        // 分别拿出RGB值
        int r = Color.red(color);
        int b = Color.blue(color);
        int g = Color.green(color);
        // 重新赋值color
        color = Color.argb(255, r, g, b);
        tintManager.setTintColor(color);
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Receive Location

            if (location != null) {
                // The city is stored and the client stopped only for location type 161. Any other
                // type leaves the 2000 ms polling running.
                if (location.getLocType() == 161) {

                    String tmp = location.getCity();

                    app.setCurrCity(tmp);

                    mLocationClient.stop();
                }
            }
        }
    }
}
