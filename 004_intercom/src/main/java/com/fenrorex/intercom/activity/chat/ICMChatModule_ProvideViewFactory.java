/*
 * Dagger Factory that exposes the view stored in ICMChatModule: get returns it after a null check
 * that throws NullPointerException, proxyProvideView returns it unchecked, and create is a static
 * shorthand for the constructor.
 */
package com.fenrorex.intercom.activity.chat;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ICMChatModule_ProvideViewFactory
  implements Factory<ICMChatContract.IICMChatView> {
  private final ICMChatModule module;

  public ICMChatModule_ProvideViewFactory(ICMChatModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ICMChatContract.IICMChatView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ICMChatContract.IICMChatView> create(ICMChatModule module) {
    return new ICMChatModule_ProvideViewFactory(module);
  }

  public static ICMChatContract.IICMChatView proxyProvideView(ICMChatModule instance) {
    return instance.provideView();
  }
}
