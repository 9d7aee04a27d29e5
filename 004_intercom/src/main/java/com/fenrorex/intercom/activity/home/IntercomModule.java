/*
 * Supplies the intercom model and view. The view is the instance passed to the constructor, while
 * each provideModel call creates a new IntercomModel from the stored context.
 */
package com.fenrorex.intercom.activity.home;

import android.content.Context;

import com.fenrorex.universal.dagger.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;

@ActivityScope
@Module
public class IntercomModule {
    private IntercomContract.IIntercomView view;
    private IntercomContract.IIntercomModel model;
    private Context context;
    public IntercomModule(Context context,IntercomContract.IIntercomView view){
         this.view = view;
         this.context = context;
    }

    @Provides
    IntercomContract.IIntercomView provideView(){return view;}

    @Provides
    IntercomContract.IIntercomModel provideModel(){return new IntercomModel(context);}

}
