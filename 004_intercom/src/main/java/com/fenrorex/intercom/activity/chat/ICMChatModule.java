/*
 * Dagger module for the chat screen that keeps the context and view it was built with and creates
 * one SynthesisModel up front; provideSpeechModel returns that instance, and provideChatModel
 * builds a new ICMChatModel around it on every call.
 */
package com.fenrorex.intercom.activity.chat;

import android.content.Context;

import com.fenrorex.intercom.model.SynthesisModel;

import dagger.Module;
import dagger.Provides;

@Module
public class ICMChatModule {

    private ICMChatContract.IICMChatView view;
    private Context context;
    private SynthesisModel synthesisModel;

    public ICMChatModule(Context context, ICMChatContract.IICMChatView view) {
        this.view = view;
        this.context = context;
        synthesisModel = new SynthesisModel(context);
    }

    @Provides
    ICMChatContract.IICMChatView provideView() { return view; }

    @Provides
    SynthesisModel provideSpeechModel() { return synthesisModel; }

    @Provides
    ICMChatContract.IICMChatModel provideChatModel() {
        return new ICMChatModel(context, synthesisModel);
    }

}
