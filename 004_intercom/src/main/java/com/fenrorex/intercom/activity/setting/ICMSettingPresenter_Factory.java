/*
 * Builds ICMSettingPresenter instances for Dagger. Each get() first calls the constructor with a
 * model and a view taken from their providers. It then runs the members injector on the new
 * object, so field injection always happens after construction has finished. The three
 * collaborators are stored once and checked for null only when Java assertions are enabled.
 */
package com.fenrorex.intercom.activity.setting;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ICMSettingPresenter_Factory implements Factory<ICMSettingPresenter> {
    private final MembersInjector<ICMSettingPresenter> iCMSettingPresenterMembersInjector;

    private final Provider<ICMSettingContract.IICMSettingModel> modelProvider;

    private final Provider<ICMSettingContract.IICMSettingView> viewProvider;

    public ICMSettingPresenter_Factory(
            MembersInjector<ICMSettingPresenter> iCMSettingPresenterMembersInjector,
            Provider<ICMSettingContract.IICMSettingModel> modelProvider,
            Provider<ICMSettingContract.IICMSettingView> viewProvider) {
        assert iCMSettingPresenterMembersInjector != null;
        this.iCMSettingPresenterMembersInjector = iCMSettingPresenterMembersInjector;
        assert modelProvider != null;
        this.modelProvider = modelProvider;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    @Override
    public ICMSettingPresenter get() {
        // Injection runs after the constructor returns, so mContext is still null inside the
        // presenter constructor. The callbacks registered there may read mContext only once they
        // are invoked.
        return MembersInjectors.injectMembers(
                iCMSettingPresenterMembersInjector,
                new ICMSettingPresenter(modelProvider.get(), viewProvider.get()));
    }

    public static Factory<ICMSettingPresenter> create(
            MembersInjector<ICMSettingPresenter> iCMSettingPresenterMembersInjector,
            Provider<ICMSettingContract.IICMSettingModel> modelProvider,
            Provider<ICMSettingContract.IICMSettingView> viewProvider) {
        return new ICMSettingPresenter_Factory(
                iCMSettingPresenterMembersInjector, modelProvider, viewProvider);
    }
}
