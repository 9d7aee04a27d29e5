/*
 * Supplies the settings view and model to the component. The view is the instance given by the
 * activity, and each provideModel call builds a new ICMSettingModel over the held context.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;

import com.fenrorex.universal.dagger.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;

@ActivityScope
@Module
public class ICMSettingModule {

    private ICMSettingContract.IICMSettingView view;
    private Context context;

    public ICMSettingModule(Context context, ICMSettingContract.IICMSettingView view) {
        this.view = view;
        this.context = context;
    }

    @Provides
    ICMSettingContract.IICMSettingView provideView() {
        return view;
    }

    @Provides
    ICMSettingContract.IICMSettingModel provideModel() {
        return new ICMSettingModel(context);
    }
}
