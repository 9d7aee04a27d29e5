/*
 * Declares the activity-scoped chat component: it depends on AppComponent for the context, takes
 * its bindings from ICMChatModule, injects ICMChatActivity and exposes the speech and chat models.
 */
package com.fenrorex.intercom.activity.chat;

import com.fenrorex.intercom.model.SynthesisModel;
import com.fenrorex.universal.dagger.component.AppComponent;
import com.fenrorex.universal.dagger.scope.ActivityScope;

import dagger.Component;

@ActivityScope
@Component(modules = ICMChatModule.class, dependencies = AppComponent.class)
public interface ICMChatComponent {
    void inject(ICMChatActivity ICMChatActivity);

    SynthesisModel synthesisModel();

    ICMChatContract.IICMChatModel chatModel();
}
