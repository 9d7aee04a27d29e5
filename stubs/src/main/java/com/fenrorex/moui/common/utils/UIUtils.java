// Stand-in for the maker's toast helper: shows a short toast with the registered application.
package com.fenrorex.moui.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenrorex.moui.common.applicationServer.CommonApplication;

public class UIUtils {
    public static void showToast(String text) {
        Toast.makeText(CommonApplication.getmApplication(), text, Toast.LENGTH_SHORT).show();
    }

    /** Like showToast, from any thread: it is posted to the main thread when called elsewhere. */
    public static void showToastSafely(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(text);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(text);
                }
            });
        }
    }
}
