// Stand-in for the maker's application-level Dagger component: gives the activity components the
// application. FenrorexApplication implements it plainly.
package com.fenrorex.universal.dagger.component;

import android.app.Application;
import android.content.Context;

public interface AppComponent {
    Context context();

    Application application();
}
