/*
 * Stand-in for the Baidu navigation SDK's BaiduNaviManager (device stand-in). There is no
 * navigation engine or key service here: init never authorises (it reports a failed key check
 * and a failed init on the main thread), so the app offers no navigation, and a route can't be
 * planned.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initSuccess();

        void initStart();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    /** The type of init's text-to-speech player callback; there is no speech here. */
    public interface TTSPlayerCallback {
    }

    private static final BaiduNaviManager instance = new BaiduNaviManager();

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return instance;
    }

    public void setNativeLibraryPath(String path) {
    }

    public void init(Activity activity, String sdcardRoot, String appFolderName, final NaviInitListener listener,
                     TTSPlayerCallback ttsCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.initStart();
                listener.onAuthResult(1, "导航服务不可用");
                listener.initFailed();
            }
        });
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
                                   RoutePlanListener listener) {
        listener.onRoutePlanFailed();
        return false;
    }
}
