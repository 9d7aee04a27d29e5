/*
 * Adapts IntercomModule.provideView to a Provider. Each get() returns the view the module was
 * built with and throws NullPointerException if that view is null, whereas proxyProvideView skips
 * the check.
 */
package com.fenrorex.intercom.activity.home;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IntercomModule_ProvideViewFactory
    implements Factory<IntercomContract.IIntercomView> {
  private final IntercomModule module;

  public IntercomModule_ProvideViewFactory(IntercomModule module) {  assert module != null;
    this.module = module;
  }

  @Override
  public IntercomContract.IIntercomView get() {
    // The null check runs on every get(), so a module built with a null view fails only when the
    // view is first requested, not when the module is created.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IntercomContract.IIntercomView> create(IntercomModule module) {
    return new IntercomModule_ProvideViewFactory(module);
  }

  /** Proxies {@link IntercomModule#provideView()}. */
  public static IntercomContract.IIntercomView proxyProvideView(
      IntercomModule instance) {
    return instance.provideView();
  }
}
