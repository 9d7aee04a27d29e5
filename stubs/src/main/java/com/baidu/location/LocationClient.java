// Stand-in for the Baidu location SDK's client, a device: once started it delivers fixes to its
// listeners on the main thread, the first at once and then one per scan span (a span under 1000 ms
// asks for a single fix, as in the SDK). The position is the setting "baidu.location": a system
// property "latitude,longitude[,accuracy metres]" read at each fix, so a moved device gives a new fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String POSITION_PROPERTY = "baidu.location";
    public static final String DEFAULT_POSITION = "22.543099,114.057868,30";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation location = currentPosition();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.getScanSpan() >= 1000) handler.postDelayed(this, option.getScanSpan());
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(fix);
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    static BDLocation currentPosition() {
        String[] parts = System.getProperty(POSITION_PROPERTY, DEFAULT_POSITION).split(",");
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setRadius(parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 0f);
        return location;
    }
}
