/*
 * Builds a new ICMNicknamePresenter on each get call. It pulls a model and a view from their
 * providers and passes them to the constructor. It then runs the members injector over the new
 * object before returning it. The static create method only wraps the constructor so callers can
 * obtain it as a Factory.
 */
package com.fenrorex.intercom.activity.setting.nickname;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ICMNicknamePresenter_Factory implements Factory<ICMNicknamePresenter> {
    private final MembersInjector<ICMNicknamePresenter> iCMNicknamePresenterMembersInjector;

    private final Provider<ICMNicknameContract.ICMNicknameModel> modelProvider;

    private final Provider<ICMNicknameContract.ICMNickNameView> viewProvider;

    public ICMNicknamePresenter_Factory(
            MembersInjector<ICMNicknamePresenter> iCMNicknamePresenterMembersInjector,
            Provider<ICMNicknameContract.ICMNicknameModel> modelProvider,
            Provider<ICMNicknameContract.ICMNickNameView> viewProvider) {
        // These asserts reject null dependencies only when the JVM runs with assertions enabled.
        // Otherwise a null provider is stored and fails later inside get.
        assert iCMNicknamePresenterMembersInjector != null;
        this.iCMNicknamePresenterMembersInjector = iCMNicknamePresenterMembersInjector;
        assert modelProvider != null;
        this.modelProvider = modelProvider;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    @Override
    public ICMNicknamePresenter get() {
        // Constructor injection happens first, so injected fields and methods see a fully built
        // presenter.
        return MembersInjectors.injectMembers(
                iCMNicknamePresenterMembersInjector,
                new ICMNicknamePresenter(modelProvider.get(), viewProvider.get()));
    }

    public static Factory<ICMNicknamePresenter> create(
            MembersInjector<ICMNicknamePresenter> iCMNicknamePresenterMembersInjector,
            Provider<ICMNicknameContract.ICMNicknameModel> modelProvider,
            Provider<ICMNicknameContract.ICMNickNameView> viewProvider) {
        return new ICMNicknamePresenter_Factory(
                iCMNicknamePresenterMembersInjector, modelProvider, viewProvider);
    }
}
