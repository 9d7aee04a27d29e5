/*
 * Declares the activity-scoped injector for IntercomActivity, which depends on AppComponent for
 * the application and on IntercomModule for the model and view.
 */
package com.fenrorex.intercom.activity.home;

import com.fenrorex.universal.dagger.component.AppComponent;
import com.fenrorex.universal.dagger.scope.ActivityScope;

import dagger.Component;

@ActivityScope
@Component(modules = IntercomModule.class, dependencies = AppComponent.class)
public interface IntercomComponent {
    void inject(IntercomActivity activity);

}
