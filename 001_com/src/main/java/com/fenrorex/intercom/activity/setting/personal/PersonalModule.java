/*
 * Holds the member detail view and context given by the activity, and provides them to
 * DaggerPersonalComponent.
 */
package com.fenrorex.intercom.activity.setting.personal;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the member detail view and its model.
 */
@Module
public class PersonalModule {

    private Context context;
    private PersonalContract.IPersonalView view;

    public PersonalModule(Context context, PersonalContract.IPersonalView view) {
        this.context = context;
        this.view = view;
    }

    @Provides
    PersonalContract.IPersonalView provideView() {
        return view;
    }

    @Provides
    PersonalContract.IPersonalModel provideModel() {
        // Each call makes a new model on the application context, not on the context passed in.
        return new PersonalModel(context.getApplicationContext());
    }
}
