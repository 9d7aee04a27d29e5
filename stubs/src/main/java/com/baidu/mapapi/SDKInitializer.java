// Stand-in for the Baidu map SDK initialiser: the map here is a plain renderer stand-in, so it only
// keeps the application context it is given.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
