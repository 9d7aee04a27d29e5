// Stand-in for the Baidu map SDK's point of interest on the base map (a name at a position).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {
    private final String name;
    private final LatLng position;

    public MapPoi(String name, LatLng position) {
        this.name = name;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
