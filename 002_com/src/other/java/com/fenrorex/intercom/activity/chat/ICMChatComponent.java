/*
 * Dagger component for the chat screen: it builds on AppComponent with ICMChatModule, injects
 * ICMChatActivity, and exposes the chat and synthesis models.
 */
package com.fenrorex.intercom.activity.chat;

import com.fenrorex.intercom.model.ICMSynthesisModel;
import com.fenrorex.universal.dagger.component.AppComponent;
import com.fenrorex.universal.dagger.scope.ActivityScope;

import dagger.Component;

@ActivityScope
@Component(modules = ICMChatModule.class, dependencies = AppComponent.class)
public interface ICMChatComponent {

    void inject(ICMChatActivity activity);

    ICMChatContract.IICMChatModel chatModel();

    ICMSynthesisModel synthesisModel();
}
