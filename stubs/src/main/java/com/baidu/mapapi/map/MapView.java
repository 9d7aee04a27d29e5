// Stand-in for the Baidu map SDK's map view. A renderer: it draws a plain surface with the SDK's usual
// children (map surface, logo, zoom controls) and holds one BaiduMap, which it reports as loaded once
// the view is attached to a window. A tap on the view is a tap on the map at the point shown there
// (the camera's centre plus the offset, at the current zoom).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    private final View zoomControls;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View surface = new View(context);
        surface.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(new ImageView(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        zoomControls = new View(context);
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(map::onLoaded);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Web-Mercator scale: 256 px cover 360 degrees at zoom 0, halved at each level.
            MapStatus status = map.getMapStatus();
            double degreesPerPixel = 360.0 / (256 * Math.pow(2, status.zoom));
            double lng = status.target.longitude + (event.getX() - getWidth() / 2f) * degreesPerPixel;
            double lat = status.target.latitude - (event.getY() - getHeight() / 2f) * degreesPerPixel
                    * Math.cos(Math.toRadians(status.target.latitude));
            map.tap(new LatLng(lat, lng));
        }
        return true;
    }
}
