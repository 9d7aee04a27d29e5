/*
 * Adapts IntercomModule.provideModel to a Provider. Each get() asks the module for a model and
 * rejects a null result with NullPointerException, whereas proxyProvideModel calls the module
 * directly without that check.
 */
package com.fenrorex.intercom.activity.home;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IntercomModule_ProvideModelFactory
    implements Factory<IntercomContract.IIntercomModel> {
  private final IntercomModule module;

  public IntercomModule_ProvideModelFactory(IntercomModule module) {  assert module != null;
    this.module = module;
  }

  @Override
  public IntercomContract.IIntercomModel get() {
    // Each call yields a fresh IntercomModel, because the module constructs a new one per call.
    return Preconditions.checkNotNull(
        module.provideModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IntercomContract.IIntercomModel> create(IntercomModule module) {
    return new IntercomModule_ProvideModelFactory(module);
  }

  /** Proxies {@link IntercomModule#provideModel()}. */
  public static IntercomContract.IIntercomModel proxyProvideModel(IntercomModule instance) {
    return instance.provideModel();
  }
}
