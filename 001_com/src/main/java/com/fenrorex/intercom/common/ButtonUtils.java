package com.fenrorex.intercom.common;

import android.os.SystemClock;

/**
 * Tells a second click of the same button within a short time from a real one.
 */
public class ButtonUtils {
    private static final long DIFF = 1000;
    private static long lastClickTime;
    private static int lastButtonId = -1;

    public static synchronized boolean isFastDoubleClick(int buttonId) {
        long time = SystemClock.elapsedRealtime();
        boolean fast = lastButtonId == buttonId && lastClickTime > 0 && time - lastClickTime < DIFF;
        lastButtonId = buttonId;
        lastClickTime = time;
        return fast;
    }
}
