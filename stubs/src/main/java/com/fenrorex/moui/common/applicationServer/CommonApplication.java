// Stand-in for the maker's global Application holder: the app registers itself once and
// libraries read it back.
package com.fenrorex.moui.common.applicationServer;

import android.app.Application;

public class CommonApplication {
    private static Application mApplication;

    public static void initApplication(Application application) {
        mApplication = application;
    }

    public static Application getmApplication() {
        return mApplication;
    }
}
