/*
 * Supplies the chat screen's dependencies: the view passed in and one synthesis model created at
 * construction. Each provideChatModel call builds a new chat model, but all of them share that
 * same synthesis model.
 */
package com.fenrorex.intercom.activity.chat;

import android.content.Context;

import com.fenrorex.intercom.model.ICMSynthesisModel;

import dagger.Module;
import dagger.Provides;

@Module
public class ICMChatModule {

    private ICMChatContract.IICMChatView view;
    private Context context;
    private ICMSynthesisModel synthesisModel;

    public ICMChatModule(Context context, ICMChatContract.IICMChatView view) {
        this.view = view;
        this.context = context;
        this.synthesisModel = new ICMSynthesisModel(context);
    }

    @Provides
    ICMChatContract.IICMChatView provideView() {
        return view;
    }

    @Provides
    ICMSynthesisModel provideSpeechModel() {
        return synthesisModel;
    }

    @Provides
    ICMChatContract.IICMChatModel provideChatModel() {
        return new ICMChatModel(context, synthesisModel);
    }
}
