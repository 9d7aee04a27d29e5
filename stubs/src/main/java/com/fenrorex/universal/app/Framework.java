// Stand-in for the maker's framework boot: keeps the application context and the filled-in
// DeviceInfo for the framework's parts (the push client reads its account and device id here).
package com.fenrorex.universal.app;

import android.content.Context;

import com.fenrorex.logger.Logger;

public class Framework {
    private static Context sContext;
    private static DeviceInfo sDeviceInfo;

    public static void initFramework(Context context, DeviceInfo deviceInfo) {
        sContext = context.getApplicationContext();
        sDeviceInfo = deviceInfo;
        Logger.i("framework: init, push account=" + deviceInfo.getPushAccount() + ", devid=" + deviceInfo.getPushDevid());
    }

    public static DeviceInfo getDeviceInfo() {
        return sDeviceInfo;
    }
}
