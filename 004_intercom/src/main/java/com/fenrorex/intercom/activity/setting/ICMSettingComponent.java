/*
 * Declares the activity-scoped graph that combines ICMSettingModule with the app component's
 * bindings and injects the settings activity.
 */
package com.fenrorex.intercom.activity.setting;

import com.fenrorex.universal.dagger.component.AppComponent;
import com.fenrorex.universal.dagger.scope.ActivityScope;

import dagger.Component;

@ActivityScope
@Component(modules = ICMSettingModule.class, dependencies = AppComponent.class)
public interface ICMSettingComponent {
    void inject(ICMSettingActivity chatActivity);
}
