/*
 * Dagger component, scoped to one activity, that takes bindings from AppComponent and
 * CreateIcmModule and injects them into CreateIntercomActivity.
 */
package com.fenrorex.intercom.activity.create;

import com.fenrorex.universal.dagger.component.AppComponent;
import com.fenrorex.universal.dagger.scope.ActivityScope;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = CreateIcmModule.class)
public interface CreateIcmComponent {

    /**
     * 向Activity注入依赖
     */
    void inject(CreateIntercomActivity createIntercomActivity);
}
