// Stand-in for the maker's common-module initialiser: registers the application with the shared
// holder the libraries read (CommonApplication).
package com.fenrorex.travel3.common.initmanager;

import android.app.Application;
import android.content.Context;

import com.fenrorex.moui.common.applicationServer.CommonApplication;

public class CommonInitManager {
    public static void init(Context context) {
        if (CommonApplication.getmApplication() == null)
            CommonApplication.initApplication((Application) context.getApplicationContext());
    }
}
