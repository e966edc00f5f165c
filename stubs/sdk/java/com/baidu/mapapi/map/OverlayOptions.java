/*
 * Stand-in for the Baidu map SDK's overlay description, from which BaiduMap.addOverlay makes
 * the overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
