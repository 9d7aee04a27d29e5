/*
 * MVP contract for the chat screen. The view interface lists the widget operations the activity
 * implements. The presenter interface holds the calls the activity makes from clicks, keys,
 * refresh and activity results. The model interface covers recognition, translation, playback,
 * channels and paged message loading.
 */
package com.fenrorex.intercom.activity.chat;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.mvp.IModel;
import com.fenrorex.universal.mvp.IView;

import java.util.List;

public interface ICMChatContract {


    /**
     * ICMChatActivity implements this view, and its widget-changing methods post to the UI thread.
     */
    interface IICMChatView extends IView {

        void setMainTitleText(String text);

        void setHintView(int resid, String text);

        void hideHintView();

        void setAdapter(RecyclerView.Adapter adapter);

        void scrollToBottom();

        void scrollToPosition(int position);

        /**
         * The activity returns the last visible item index, which it records when the list's
         * scroll state changes.
         */
        int getBottomMsgPosition();

    }


    interface IICMChatPresenter {
        void showHintMessage();

        void showMoreView();

        void onActivityResult(Intent data);

        void initContextView(Intent intent);

        void startRecognizer();

        void stopRecognizer();

        void onLeftKeyDown();

        void onRightKeyDown();

        void showMoreMessage();
    }


    /**
     * The chat component provides the model from ICMChatModule and also exposes it through
     * chatModel().
     */
    interface IICMChatModel extends IModel{
        int startRecognizer();
        void stopRecognizer();
        int startTranslate(ICMMessage message);
        void playMessage(ICMMessage message);

        void setChannel(ICMChannel channel);
        void setCallback(ICallback callback);

        List<ICMChannel> getChannels();

        Language getLanguage();
        List<ICMMessage> getMessages(long startId , int count);
    }

}
