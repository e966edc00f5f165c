/*
 * Shows a Baidu map centred on the device's position and can launch route navigation from there to
 * a destination given in the intent extras. onCreate initialises the SDK, zooms the map, wires the
 * reverse geocoder, builds the action bar and starts periodic location updates. If external
 * storage is mounted, it also initialises the navigation manager. The first accepted fix places
 * the markers, moves the camera and starts a reverse geocode, whose result fills the info window
 * over the destination marker. The navigation button appears only after navigation auth succeeds,
 * and it acts only once a fix has set naviTag.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.lorvorix.R;
import com.velrelia.jspackage.utils.JudgeConstancUtils;
import com.velrelia.jspackage.utils.NoDoubleClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaiduMapActivity extends BaseActivity {

    private MapView mapView;
    private BaiduMap mBaiduMap;
    private GeoCoder mSearch;
    //显示文本覆盖物
    private Marker mMarkerA;
    private InfoWindow mInfoWindow;
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener;
    /**
     * Device coordinates from the latest accepted fix, in bd09ll because the location client is
     * configured that way.
     */
    private double myLatityde;
    private double myLongitude;
    /**
     * Destination parsed from the "latitude"/"longitude" extras on the first fix; both remain 0.0
     * when either extra is empty.
     */
    private double latitude;
    private double longitude;
    /**
     * Location updates repeat every 2000 ms, so this flag limits the marker, camera and geocode
     * setup to the first accepted fix.
     */
    boolean isFirstLoc = true;
    /**
     * Set by the first accepted fix; the navigation button does nothing until then, so a route
     * never starts from the 0.0 defaults.
     */
    private boolean naviTag=false;
    private static final String APP_FOLDER_NAME = "BNSDKDemo";
    /**
     * Null when external storage is not mounted; initNavi is then never called.
     */
    private String mSDCardPath = null;
    public static final String ROUTE_PLAN_NODE = "routePlanNode";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so that the MapView inflated from the layout has an
        // initialised SDK.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_baidu_map);
        mapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mapView.getMap();
        // Fixed zoom of 15 applied before any fix arrives; later camera updates only move the
        // centre.
        MapStatusUpdate zoou = MapStatusUpdateFactory.zoomTo(15);
        mBaiduMap.animateMapStatus(zoou);
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(listener);
        initActionBar();
        getlocationcity();
        // Navigation is set up only when initDirs finds mounted storage, because initNavi builds
        // its paths from mSDCardPath.
        if (initDirs()) {
            initNavi();
        }
    }

    /**
     * Called from onCreate and again from onAuthResult after a successful auth. The second call
     * shows and wires the navigation button once the app-wide flag is set.
     */
    private void initActionBar() {
        navTitleText.setText("地图");
        navLeftBtn.setOnClickListener(new NoDoubleClickListener(new NoDoubleClickListener.ClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        }));
        // The flag lives on the application object, so a successful auth in an earlier instance
        // shows the button immediately.
        if(app.isNaviTag()){
            next.setVisibility(View.VISIBLE);
            next.setText("导航");
            next.setOnClickListener(new NoDoubleClickListener(new NoDoubleClickListener.ClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if(naviTag){
                        launchNavigator();
                    }
                }
            }));
        }
    }

    private void launchNavigator() {
            // Both nodes are tagged BD09LL to match the location client, which is asked for bd09ll
            // coordinates, so the values passed here are the bd09ll ones read from BDLocation and
            // the intent.
            BNRoutePlanNode sNode = new BNRoutePlanNode(myLongitude, myLatityde, "我的位置", null,
                    BNRoutePlanNode.CoordinateType.BD09LL);
            BNRoutePlanNode eNode = new BNRoutePlanNode(longitude, latitude, "目的地", null,
                    BNRoutePlanNode.CoordinateType.BD09LL);
            if (sNode != null && eNode != null) {
                List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
                list.add(sNode);
                list.add(eNode);
                // The start node comes before the end node in the list. Only the start node goes
                // to the listener, which forwards it to the guide screen.
                BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true,
                        new DemoRoutePlanListener(sNode));
            }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed first; the location client is then stopped and dropped, and
        // the geocoder is released.
        mapView.onDestroy();
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
    }


    /**
     * Registers MyLocationListener and asks for bd09ll fixes in battery-saving mode every 2000 ms.
     * start() followed by requestLocation() asks for a fix at once instead of waiting for the
     * first interval.
     */
    private void getlocationcity() {
        mLocationClient = new LocationClient(getApplicationContext());
        myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);
        // 设置定位参数
        LocationClientOption option = new LocationClientOption();
        // 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setLocationMode(
                LocationClientOption.LocationMode.Battery_Saving);
        // 可选，默认gcj02，设置返回的定位结果坐标系
        option.setCoorType("bd09ll");
        option.setScanSpan(2000);
        // 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        // 可选，设置是否需要地址信息，默认不需要
        option.setAddrType("all");
        mLocationClient.setLocOption(option);
        // 开始定位
        mLocationClient.start();
        mLocationClient.requestLocation();

    }

    private OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null) {
                if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                }
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A null or failed result is only logged. The info window is still built, with a null
            // address or whatever address the result carries.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Log.e("", "没有反编译到地址信息");
            }
            initVenueNameButton(result != null ? result.getAddress() : null);
        }
    };

    /**
     * 显示文字覆盖物
     */
    private void initVenueNameButton(String defaultAddress) {
        // 创建InfoWindow展示的view
        View view = LayoutInflater.from(BaiduMapActivity.this).inflate(R.layout.baidu_overlay_layout, null);
        TextView venue_name = (TextView) view.findViewById(R.id.venue_name);
        TextView address = (TextView) view.findViewById(R.id.address);
        venue_name.setText(getIntent().getStringExtra("name"));
        String address_str = getIntent().getStringExtra("address");
        // If the address extra is empty or equals "目的地", the geocoded address is shown instead;
        // for example, an extra of "目的地" with a geocode of "X路1号" displays "X路1号".
        if (TextUtils.isEmpty(address_str) || address_str.equals("目的地")) {
            address.setText(defaultAddress);
        } else {
            address.setText(address_str);
        }
        // 定义用于显示该InfoWindow的坐标点
        if (mMarkerA != null) {
            // mMarkerA exists only when both coordinate extras were present on the first fix.
            // Without them, the view is inflated but never shown.
            LatLng ll = mMarkerA.getPosition();
            // 创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, -60, null);
            // 显示InfoWindow
            mBaiduMap.showInfoWindow(mInfoWindow);
        }

    }

    /**
     * 路线规划完成后跳转到导航页面
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        /**
         * Start node of the planned route, kept so it can be passed on when the guide screen
         * opens.
         */
        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            // Opens BNDemoGuideActivity with the start node stored under ROUTE_PLAN_NODE.
            Intent intent = new Intent(BaiduMapActivity.this, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);

        }

        /**
         * Route planning failures are not handled here, so the screen stays as it is.
         */
        @Override
        public void onRoutePlanFailed() {
        }
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 位置为空或定位失败时不处理
            if (location == null
                    || location.getLocType() == BDLocation.TypeCriteriaException
                    || location.getLocType() == BDLocation.TypeNetWorkException
                    || location.getLocType() == BDLocation.TypeServerError)
                return;
            // Any fix that passes the error filter enables navigation, including fixes that arrive
            // after the first.
            naviTag=true;
            myLatityde = location.getLatitude();
            myLongitude = location.getLongitude();
            // The heading is fixed at 100 degrees instead of coming from the device; accuracy uses
            // the fix radius.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(myLatityde)
                    .longitude(myLongitude).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng myLatLng = new LatLng(myLatityde, myLongitude);

                // Start marker for the device's own position, added only on the first fix.
                OverlayOptions myOptions = new MarkerOptions().position(myLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st)).zIndex(9)
                        .draggable(true);

                mBaiduMap.addOverlay(myOptions);

                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(myLatLng);

                String longitudeStr = getIntent().getStringExtra("longitude");
                String latitudeStr = getIntent().getStringExtra("latitude");
                // Both extras must be non-empty. The destination then replaces the camera target
                // and its marker is kept in mMarkerA for the info window. Double.parseDouble
                // throws on non-numeric text.
                if (!JudgeConstancUtils.isEmpty(longitudeStr) && !JudgeConstancUtils.isEmpty(latitudeStr)) {
                    longitude = Double.parseDouble(longitudeStr);
                    latitude = Double.parseDouble(latitudeStr);
                    LatLng latLng = new LatLng(latitude, longitude);
                    u = MapStatusUpdateFactory.newLatLng(latLng);
                    OverlayOptions venueOption = new MarkerOptions().position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_en)).zIndex(9).draggable(true);
                    mMarkerA = (Marker) mBaiduMap.addOverlay(venueOption);
                }

                mBaiduMap.animateMapStatus(u);
                LatLng ptCenter = null;
                // Chooses the reverse-geocode point: the destination when both extras are set,
                // such as latitude "31.2" and longitude "121.5" giving (31.2, 121.5); otherwise
                // the device position.
                if (!TextUtils.isEmpty(latitudeStr) && !TextUtils.isEmpty(longitudeStr)) {

                    ptCenter = new LatLng((Double.parseDouble(latitudeStr)), (Double.parseDouble(longitudeStr)));
                } else {
                    ptCenter = myLatLng;
                }
                // The result arrives in listener.onGetReverseGeoCodeResult, which builds and shows
                // the info window.
                mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(ptCenter));
            }
        }
    }

    /**
     * Returns false when storage is unmounted or mkdir throws, and true otherwise. mkdir's own
     * boolean result is not checked.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {

                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }


    /**
     * Returns the external storage root path only while the state is MEDIA_MOUNTED; otherwise
     * null.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private void initNavi() {

        // Native libraries are looked up under BaiduNaviSDK_SO in the storage root, so this must
        // be set before init.
        BaiduNaviManager.getInstance().setNativeLibraryPath(mSDCardPath + "/BaiduNaviSDK_SO");
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // Status 0 means success: the app-wide flag is set and the action bar is rebuilt
                // to show the navigation button.
                if (0 == status) {
                    app.setNaviTag(true);
                    initActionBar();
                } else {
                    // Otherwise the SDK message is kept in authinfo after a fixed prefix.
                    authinfo = "key校验失败, " + msg;
                }
                BaiduMapActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void initSuccess() {
            }

            @Override
            public void initStart() {
            }

            @Override
            public void initFailed() {
            }
        }, null);

    }

    String authinfo = null;


}
