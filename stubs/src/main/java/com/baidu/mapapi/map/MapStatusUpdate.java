// Stand-in for the Baidu map SDK's camera change: a new centre, zoom or box to show.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final LatLng target;
    final Float zoom;
    final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    MapStatus apply(MapStatus current) {
        if (bounds != null) {
            // The zoom that fits the box: each level halves the span, about 360 degrees at level 1.
            double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                    bounds.northeast.longitude - bounds.southwest.longitude);
            float fit = span <= 0 ? 19f : (float) Math.max(3, Math.min(19, Math.floor(Math.log(360 / span) / Math.log(2))));
            return new MapStatus(bounds.getCenter(), fit);
        }
        return new MapStatus(target != null ? target : current.target, zoom != null ? zoom : current.zoom);
    }
}
