/*
 * Sets the presenter's injected mContext field from a Context provider. injectMembers rejects a
 * null instance with an explicit NullPointerException. The static injectMContext writes the same
 * field without that check, so a null instance there fails on the field write instead.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ICMSettingPresenter_MembersInjector implements MembersInjector<ICMSettingPresenter> {
    private final Provider<Context> mContextProvider;

    public ICMSettingPresenter_MembersInjector(Provider<Context> mContextProvider) {
        assert mContextProvider != null;
        this.mContextProvider = mContextProvider;
    }

    public static MembersInjector<ICMSettingPresenter> create(Provider<Context> mContextProvider) {
        return new ICMSettingPresenter_MembersInjector(mContextProvider);
    }

    @Override
    public void injectMembers(ICMSettingPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is queried on every call, so each injected presenter gets whatever Context
        // the provider returns at that moment.
        instance.mContext = mContextProvider.get();
    }

    public static void injectMContext(ICMSettingPresenter instance, Provider<Context> mContextProvider) {
        instance.mContext = mContextProvider.get();
    }
}
