/*
 * Stand-in for the Baidu location SDK's LocationClient (device stand-in). There is no location
 * hardware or service here: once started, it reports on the main thread the position the system
 * properties give (baidu.location.latitude, baidu.location.longitude, baidu.location.city) as a
 * network fix (loc type 161), again every scan span while started; with latitude or longitude
 * unset it reports no fix at all.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** Loc type of a fix from the network locator. */
    private static final int TYPE_NETWORK_LOCATION = 161;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            report();
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            // Starting only posts to the main looper; no Baidu location service is bound.
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    /** Asks for a fix now; 0 when the request is taken, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
        return 0;
    }

    private void report() {
        if (!started) {
            return;
        }
        String latitude = System.getProperty("baidu.location.latitude");
        String longitude = System.getProperty("baidu.location.longitude");
        // Unset coordinates give no callback at all, whereas Baidu's client calls the listener
        // with an error loc type such as 62.
        if (latitude == null || longitude == null) {
            return;
        }
        BDLocation location = new BDLocation(Double.parseDouble(latitude), Double.parseDouble(longitude),
                System.getProperty("baidu.location.city"), TYPE_NETWORK_LOCATION);
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            if (started) {
                listener.onReceiveLocation(location);
            }
        }
    }
}
