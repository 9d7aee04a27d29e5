package com.fenrorex.intercom.activity.chat;

import com.fenrorex.intercom.model.ICMSynthesisModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Wraps an ICMChatModule as a Dagger Factory. get delegates to provideSpeechModel and fails with
 * the given message if it returns null, so every caller receives the module's single synthesis
 * model. create makes one factory per module, and the proxy calls the provider directly, without
 * the null check.
 */
public final class ICMChatModule_ProvideSpeechModelFactory implements Factory<ICMSynthesisModel> {
  private final ICMChatModule module;

  public ICMChatModule_ProvideSpeechModelFactory(ICMChatModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ICMSynthesisModel get() {
    return Preconditions.checkNotNull(
        module.provideSpeechModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ICMSynthesisModel> create(ICMChatModule module) {
    return new ICMChatModule_ProvideSpeechModelFactory(module);
  }

  /** Proxies {@link ICMChatModule#provideSpeechModel()}. */
  public static ICMSynthesisModel proxyProvideSpeechModel(ICMChatModule instance) {
    return instance.provideSpeechModel();
  }
}
