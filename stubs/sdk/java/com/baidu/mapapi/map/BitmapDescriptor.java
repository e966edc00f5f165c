/*
 * Stand-in for the Baidu map SDK's map image: a drawable resource or a view, kept as given since
 * nothing is rendered.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    /** The drawable resource, or 0 for an image made from a view. */
    public int getResourceId() {
        return resourceId;
    }

    /** The view the image was made from, or null. */
    public View getView() {
        return view;
    }
}
