/*
 * Dagger factory for CreateIcmPresenter. Each get takes a model and a view from their providers
 * and passes them to the presenter's constructor. It then runs the members injector on the new
 * instance, so injected fields are filled before the presenter is returned. create is a static
 * shortcut to the constructor.
 */
package com.fenrorex.intercom.activity.create;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CreateIcmPresenter_Factory implements Factory<CreateIcmPresenter> {
    private final MembersInjector<CreateIcmPresenter> createIcmPresenterMembersInjector;
    private final Provider<CreateIcmContract.ICreateIcmModel> modelProvider;
    private final Provider<CreateIcmContract.ICreateIcmView> viewProvider;

    public CreateIcmPresenter_Factory(
            MembersInjector<CreateIcmPresenter> createIcmPresenterMembersInjector,
            Provider<CreateIcmContract.ICreateIcmModel> modelProvider,
            Provider<CreateIcmContract.ICreateIcmView> viewProvider) {
        // These asserts only take effect with assertions enabled, so null providers are otherwise
        // caught only when get runs.
        assert createIcmPresenterMembersInjector != null;
        this.createIcmPresenterMembersInjector = createIcmPresenterMembersInjector;
        assert modelProvider != null;
        this.modelProvider = modelProvider;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    public CreateIcmPresenter get() {
        // The model provider is asked before the view provider. Field injection happens after
        // construction, so mContext is still null while the presenter's constructor runs.
        return MembersInjectors.injectMembers(
                createIcmPresenterMembersInjector,
                new CreateIcmPresenter(this.modelProvider.get(), this.viewProvider.get()));
    }

    public static Factory<CreateIcmPresenter> create(
            MembersInjector<CreateIcmPresenter> createIcmPresenterMembersInjector,
            Provider<CreateIcmContract.ICreateIcmModel> modelProvider,
            Provider<CreateIcmContract.ICreateIcmView> viewProvider) {
        return new CreateIcmPresenter_Factory(
                createIcmPresenterMembersInjector, modelProvider, viewProvider);
    }
}
