// Stand-in for the Baidu route-search SDK's planner. There is no street network here: a walking route
// goes from the start along its latitude to the target's longitude, then along that meridian to the
// target (two steps). The result reaches the listener on the main thread, as the SDK's does.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (option == null || option.mFrom == null || option.mTo == null
                || option.mFrom.getLocation() == null || option.mTo.getLocation() == null) {
            return false;
        }
        LatLng from = option.mFrom.getLocation();
        LatLng to = option.mTo.getLocation();
        LatLng corner = new LatLng(from.latitude, to.longitude);
        List<WalkingRouteLine.WalkingStep> steps = new ArrayList<>();
        steps.add(new WalkingRouteLine.WalkingStep(Arrays.asList(from, corner)));
        steps.add(new WalkingRouteLine.WalkingStep(Arrays.asList(corner, to)));
        List<WalkingRouteLine> lines = new ArrayList<>();
        lines.add(new WalkingRouteLine(from, to, steps));
        final WalkingRouteResult result = new WalkingRouteResult(lines);
        handler.post(() -> {
            if (listener != null) listener.onGetWalkingRouteResult(result);
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
