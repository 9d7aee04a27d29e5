// Stand-in for the maker's Application base: holds the AppComponent that BaseActivity hands to
// setupActivityComponent.
package com.fenrorex.universal.app;

import android.app.Application;
import android.content.Context;

import com.fenrorex.universal.dagger.component.AppComponent;

public class FenrorexApplication extends Application {
    private AppComponent mAppComponent;

    public AppComponent getAppComponent() {
        if (mAppComponent == null) mAppComponent = newAppComponent(this);
        return mAppComponent;
    }

    /** The component of any application: the app's own one when it is a FenrorexApplication. */
    public static AppComponent appComponentOf(Application app) {
        if (app instanceof FenrorexApplication) return ((FenrorexApplication) app).getAppComponent();
        return newAppComponent(app);
    }

    private static AppComponent newAppComponent(final Application app) {
        return new AppComponent() {
            @Override
            public Context context() {
                return app;
            }

            @Override
            public Application application() {
                return app;
            }
        };
    }
}
