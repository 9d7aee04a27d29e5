/*
 * Dagger factory around CreateIcmModule.provideView. get returns the module's stored view and
 * fails with the fixed message if it is null. proxyProvideView skips that check. Every call hands
 * out the same view instance held by the module.
 */
package com.fenrorex.intercom.activity.create;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CreateIcmModule_ProvideViewFactory implements Factory<CreateIcmContract.ICreateIcmView> {
    private final CreateIcmModule module;

    public CreateIcmModule_ProvideViewFactory(CreateIcmModule module) {
        // The assert only runs when assertions are enabled; otherwise a null module surfaces as an
        // exception in get.
        assert module != null;
        this.module = module;
    }

    public CreateIcmContract.ICreateIcmView get() {
        return (CreateIcmContract.ICreateIcmView)
                Preconditions.checkNotNull(
                        this.module.provideView(),
                        "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<CreateIcmContract.ICreateIcmView> create(CreateIcmModule module) {
        return new CreateIcmModule_ProvideViewFactory(module);
    }

    /**
     * Proxies {@link CreateIcmModule#provideView()}.
     */
    public static CreateIcmContract.ICreateIcmView proxyProvideView(CreateIcmModule instance) {
        return instance.provideView();
    }
}
