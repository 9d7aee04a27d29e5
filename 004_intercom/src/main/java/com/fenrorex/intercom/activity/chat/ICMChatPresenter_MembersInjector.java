/*
 * Fills the presenter's injected Context field. injectMembers rejects a null instance with
 * NullPointerException and then assigns a value from the context provider. injectMContext makes
 * the same assignment without the null check.
 */
package com.fenrorex.intercom.activity.chat;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ICMChatPresenter_MembersInjector implements MembersInjector<ICMChatPresenter> {
    private final Provider<Context> mContextProvider;

    public ICMChatPresenter_MembersInjector(Provider<Context> mContextProvider) {
        assert mContextProvider != null;
        this.mContextProvider = mContextProvider;
    }

    public static MembersInjector<ICMChatPresenter> create(Provider<Context> mContextProvider){
        return new ICMChatPresenter_MembersInjector(mContextProvider);
    }

    @Override
    public void injectMembers(ICMChatPresenter instance) {
        if(instance == null){
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mContext = mContextProvider.get();
    }

    public static void injectMContext(ICMChatPresenter instance, Provider<Context> mContextProvider){
        instance.mContext = mContextProvider.get();
    }

}
