/*
 * Dagger Factory over ICMChatModule.provideSpeechModel; because the module built its
 * SynthesisModel once in its constructor, get and proxyProvideSpeechModel both return that same
 * instance, and get rejects null with a NullPointerException.
 */
package com.fenrorex.intercom.activity.chat;

import com.fenrorex.intercom.model.SynthesisModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ICMChatModule_ProvideSpeechModelFactory implements Factory<SynthesisModel> {
    private final ICMChatModule module;

    public ICMChatModule_ProvideSpeechModelFactory(ICMChatModule module) {
        // Checked only when assertions are enabled; otherwise a null module fails later, in get.
        assert module != null;
        this.module = module;
    }

    @Override
    public SynthesisModel get() {
      return Preconditions.checkNotNull(
          module.provideSpeechModel(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SynthesisModel> create(ICMChatModule module) {
        return new ICMChatModule_ProvideSpeechModelFactory(module);
    }

    public static SynthesisModel proxyProvideSpeechModel(ICMChatModule instance) {
        return instance.provideSpeechModel();
    }
}
