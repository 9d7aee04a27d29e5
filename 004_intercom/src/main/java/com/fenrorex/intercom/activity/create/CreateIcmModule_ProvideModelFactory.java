/*
 * Dagger factory around CreateIcmModule.provideModel. get delegates to the module and fails with
 * the fixed message if it returns null. proxyProvideModel calls the module directly without that
 * check. Each get therefore yields a fresh model, because provideModel constructs one per call.
 */
package com.fenrorex.intercom.activity.create;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CreateIcmModule_ProvideModelFactory implements Factory<CreateIcmContract.ICreateIcmModel> {
    private final CreateIcmModule module;

    public CreateIcmModule_ProvideModelFactory(CreateIcmModule module) {
        // The assert only runs when Java assertions are enabled, so a null module otherwise fails
        // later, inside get.
        assert module != null;
        this.module = module;
    }

    public CreateIcmContract.ICreateIcmModel get() {
        return (CreateIcmContract.ICreateIcmModel)
                Preconditions.checkNotNull(
                        this.module.provideModel(),
                        "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<CreateIcmContract.ICreateIcmModel> create(CreateIcmModule module) {
        return new CreateIcmModule_ProvideModelFactory(module);
    }

    /**
     * Proxies {@link CreateIcmModule#provideModel()}.
     */
    public static CreateIcmContract.ICreateIcmModel proxyProvideModel(CreateIcmModule instance) {
        return instance.provideModel();
    }
}
