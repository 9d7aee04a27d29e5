// Stand-in for the maker's logging facade: writes each line to android.util.Log under one tag.
package com.fenrorex.logger;

import android.util.Log;

public final class Logger {
    private static final String TAG = "fenrorex";

    private Logger() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
