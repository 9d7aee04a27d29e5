/*
 * Builds ICMChatPresenter instances on request: get() pulls a model and a view from their
 * providers, constructs the presenter with them, then passes it to the members injector so its
 * injected fields are filled before it is returned. The static create method only wraps the
 * constructor.
 */
package com.fenrorex.intercom.activity.chat;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ICMChatPresenter_Factory implements Factory<ICMChatPresenter> {
    private final MembersInjector<ICMChatPresenter> iCMChatPresenterMembersInjector;
    private final Provider<ICMChatContract.IICMChatModel> modelProvider;
    private final Provider<ICMChatContract.IICMChatView> viewProvider;

    public ICMChatPresenter_Factory(
            MembersInjector<ICMChatPresenter> iCMChatPresenterMembersInjector,
            Provider<ICMChatContract.IICMChatModel> modelProvider,
            Provider<ICMChatContract.IICMChatView> viewProvider) {
        // These asserts run only when assertions are enabled; otherwise a null provider is not
        // noticed until get() calls it.
        assert iCMChatPresenterMembersInjector != null;
        this.iCMChatPresenterMembersInjector = iCMChatPresenterMembersInjector;
        assert modelProvider != null;
        this.modelProvider = modelProvider;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    @Override
    public ICMChatPresenter get() {
        // Construction comes before field injection, so mContext is still null while the presenter
        // constructor runs.
        return MembersInjectors.injectMembers(
                iCMChatPresenterMembersInjector,
                new ICMChatPresenter(modelProvider.get(), viewProvider.get()));
    }

    public static Factory<ICMChatPresenter> create(
            MembersInjector<ICMChatPresenter> iCMChatPresenterMembersInjector,
            Provider<ICMChatContract.IICMChatModel> modelProvider,
            Provider<ICMChatContract.IICMChatView> viewProvider) {
        return new ICMChatPresenter_Factory(iCMChatPresenterMembersInjector, modelProvider, viewProvider);
    }
}
