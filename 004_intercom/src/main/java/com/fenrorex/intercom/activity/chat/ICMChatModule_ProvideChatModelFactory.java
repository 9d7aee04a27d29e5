/*
 * Dagger Factory that delegates to ICMChatModule.provideChatModel; get calls the module each time,
 * so each call yields a new chat model, and a null result throws NullPointerException with the
 * given message.
 */
package com.fenrorex.intercom.activity.chat;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ICMChatModule_ProvideChatModelFactory
  implements Factory<ICMChatContract.IICMChatModel> {
  private final ICMChatModule module;

  public ICMChatModule_ProvideChatModelFactory(ICMChatModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ICMChatContract.IICMChatModel get() {
    return Preconditions.checkNotNull(
        module.provideChatModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ICMChatContract.IICMChatModel> create(ICMChatModule module) {
    return new ICMChatModule_ProvideChatModelFactory(module);
  }

  /**
   * Calls the module directly, without the null check that get applies.
   */
  public static ICMChatContract.IICMChatModel proxyProvideChatModel(ICMChatModule instance) {
    return instance.provideChatModel();
  }
}
