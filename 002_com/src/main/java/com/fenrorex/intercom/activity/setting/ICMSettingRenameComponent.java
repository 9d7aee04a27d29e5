/*
 * Activity-scoped Dagger component that combines ICMSettingRenameModule with AppComponent to
 * inject the rename activity.
 */
package com.fenrorex.intercom.activity.setting;

import com.fenrorex.universal.dagger.component.AppComponent;
import com.fenrorex.universal.dagger.scope.ActivityScope;

import dagger.Component;

@ActivityScope
@Component(modules = ICMSettingRenameModule.class, dependencies = AppComponent.class)
public interface ICMSettingRenameComponent {
    void inject(ICMSettingRenameActivity activity);
}
