/*
 * Dagger module holding the context and view it is built with. It returns that view as given and
 * creates a new ICMSettingRenameModel on each model provision, since provideModel carries no
 * scope.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;

import com.fenrorex.universal.dagger.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;

@ActivityScope
@Module
public class ICMSettingRenameModule {
    private Context context;
    private ICMSettingRenameContract.IICMSettingRenameView view;

    public ICMSettingRenameModule(Context context, ICMSettingRenameContract.IICMSettingRenameView view) {
        this.view = view;
        this.context = context;
    }

    @Provides
    ICMSettingRenameContract.IICMSettingRenameView provideView() {
        return view;
    }

    @Provides
    ICMSettingRenameContract.IICMSettingRenameModel provideModel() {
        return new ICMSettingRenameModel(context);
    }
}
