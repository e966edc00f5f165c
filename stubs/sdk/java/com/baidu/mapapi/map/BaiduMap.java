/*
 * Stand-in for the Baidu map SDK's map controller (renderer stand-in): nothing is drawn; it keeps
 * the overlays, the location data and the info window it is given, for the app and tests to read.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MyLocationData locationData;
    private InfoWindow infoWindow;

    BaiduMap() {
    }

    /** There is no camera to move. */
    public void animateMapStatus(MapStatusUpdate update) {
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /**
     * The overlay is only added to the list; nothing is drawn, unlike Baidu's map.
     */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }
}
