/*
 * Stand-in for the Baidu map SDK's initializer. The map renderer can't be had here; there is
 * nothing to initialize.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /**
     * Empty here; Baidu's initialize sets up the map engine.
     */
    public static void initialize(Context context) {
    }
}
