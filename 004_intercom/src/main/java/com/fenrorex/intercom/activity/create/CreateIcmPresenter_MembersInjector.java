/*
 * Fills CreateIcmPresenter's package-visible mContext field from a Context provider. injectMembers
 * rejects a null instance with a NullPointerException, while the static injectMContext writes the
 * field without that check.
 */
package com.fenrorex.intercom.activity.create;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateIcmPresenter_MembersInjector
        implements MembersInjector<CreateIcmPresenter> {
    private final Provider<Context> mContextProvider;

    public CreateIcmPresenter_MembersInjector(Provider<Context> mContextProvider) {
        assert mContextProvider != null;
        this.mContextProvider = mContextProvider;
    }

    public static MembersInjector<CreateIcmPresenter> create(Provider<Context> mContextProvider) {
        return new CreateIcmPresenter_MembersInjector(mContextProvider);
    }

    @Override
    public void injectMembers(CreateIcmPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is queried on every injection, so each presenter receives whatever Context
        // the provider returns at that moment.
        instance.mContext = mContextProvider.get();
    }

    public static void injectMContext(
            CreateIcmPresenter instance, Provider<Context> mContextProvider) {
        instance.mContext = mContextProvider.get();
    }
}
