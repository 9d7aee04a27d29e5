/*
 * Builds one list of points from the route's start location, every step's way points and the
 * terminal location, dropping any point equal to the one just before it. setData has to be called
 * before addToMap; with no data, addToMap does nothing. The line, the two markers and the camera
 * move are all made from that one list.
 */
package com.fenrorex.mapservice.overlayutil

import android.graphics.Color
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.search.route.WalkingRouteLine
import com.fenrorex.intercom.R

/**
 * 步行路线覆盖物: draws a walking route on the map as one line through its way points, with a start
 * and an end marker, and moves the map so that the whole route shows.
 */
class WalkingRouteOverlay(private val baiduMap: BaiduMap) {
    /**
     * Null until setData is called. addToMap reads it on each call, so calling addToMap twice adds
     * the overlays twice.
     */
    private var routeLine: WalkingRouteLine? = null

    fun setData(line: WalkingRouteLine?) {
        routeLine = line
    }

    fun addToMap() {
        val line = routeLine ?: return
        val points = ArrayList<LatLng>()
        line.starting?.location?.let { points.add(it) }
        line.allStep?.forEach { step ->
            step.wayPoints?.forEach { if (points.isEmpty() || points.last() != it) points.add(it) }
        }
        line.terminal?.location?.let { if (points.isEmpty() || points.last() != it) points.add(it) }
        if (points.isEmpty()) return

        val overlays = ArrayList<OverlayOptions>()
        // A polyline needs at least two points; a one-point route still gets both markers, on the
        // same spot.
        if (points.size > 1) {
            overlays.add(PolylineOptions().points(points).width(10).color(Color.parseColor("#CC1E88E5")))
        }
        overlays.add(MarkerOptions().position(points.first())
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.mapservice_module_route_start)))
        overlays.add(MarkerOptions().position(points.last())
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.mapservice_module_route_end)))
        baiduMap.addOverlays(overlays)

        // The bounds include every point of the list, from the start marker to the end marker.
        val bounds = LatLngBounds.Builder()
        points.forEach { bounds.include(it) }
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()))
    }
}
