/*
 * Dagger module for the create screen: provideView hands back the view given to the constructor,
 * and provideModel builds a new CreateIcmModel from the stored Context on every call.
 */
package com.fenrorex.intercom.activity.create;

import android.content.Context;

import com.fenrorex.universal.dagger.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;

@ActivityScope
@Module
public class CreateIcmModule {

    private CreateIcmContract.ICreateIcmView view;
    private CreateIcmContract.ICreateIcmModel model;

    private Context context;

    /**
     * Both arguments are stored as given; nothing here checks them for null.
     */
    public CreateIcmModule(Context context, CreateIcmContract.ICreateIcmView view) {
        this.view = view;
        this.context = context;
    }

    @Provides
    CreateIcmContract.ICreateIcmView provideView() {
        return view;
    }

    @Provides
    CreateIcmContract.ICreateIcmModel provideModel() {
        return new CreateIcmModel(context);
    }
}
