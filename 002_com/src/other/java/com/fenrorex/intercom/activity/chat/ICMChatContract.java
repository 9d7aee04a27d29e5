/*
 * Defines the chat screen's MVP contract. The view applies UI changes, the presenter receives user
 * actions from the activity, and the model handles channels, speech recognition, playback,
 * translation and message paging, reporting back through an ICallback.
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
    interface IICMChatModel extends IModel {
        void setChannel(ICMChannel channel);

        int startRecognizer();

        void stopRecognizer();

        void playMessage(ICMMessage message);

        List<ICMChannel> getChannels();

        Language getLanguage();

        List<ICMMessage> getMessages(long startId, int count);

        int startTranslate(ICMMessage message);

        void setCallback(ICallback callback);
    }

    /**
     * The activity implements these, and several of them are wrapped in runOnUiThread, so the
     * presenter can call them from background threads.
     */
    interface IICMChatView extends IView {
        void setMainTitleText(String text);

        void setHintView(int backResId, String text);

        void hideHintView();

        void setAdapter(RecyclerView.Adapter adapter);

        void scrollToBottom();

        void scrollToPosition(int position);

        /**
         * Returns the last visible item index recorded at the latest scroll-state change.
         */
        int getBottomMsgPosition();

        void msgEdit(boolean isEdit);

        void allCheckSelect(boolean isCheck);
    }

    /**
     * The activity calls these from its click, touch, refresh and activity-result handlers.
     */
    interface IICMChatPresenter {
        void showMoreView();

        void startRecognizer();

        void stopRecognizer();

        void showMoreMessage();

        void showHintMessage();

        void onLeftKeyDown();

        void onRightKeyDown();

        void onActivityResult(Intent data);
    }
}
