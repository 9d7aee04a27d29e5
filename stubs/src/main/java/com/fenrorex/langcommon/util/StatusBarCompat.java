// Stand-in for the maker's status-bar tint helper: colours the window's status bar.
package com.fenrorex.langcommon.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarCompat {
    public static void compat(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
