// Stand-in for the Baidu map SDK's marker image: the map here is a renderer stand-in, so it keeps the
// resource id or the view it was made from instead of a rendered bitmap.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void recycle() {
    }
}
