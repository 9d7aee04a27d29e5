/*
 * Defines the three MVP roles of the intercom chat screen. The view shows titles, a hint banner
 * and the message list, and scrolls it. The presenter takes user actions: hint and more-view
 * clicks, settings results, key-driven recognition start and stop, and paging. The model handles
 * recognition, translation, playback, channels, paged messages and nickname storage.
 */
package com.fenrorex.intercom.activity.chat;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMMember;
import com.fenrorex.intercom.entity.TeamICMMessage;
import com.fenrorex.intercom.entity.TeamNicknameEntity;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.mvp.IModel;
import com.fenrorex.universal.mvp.IView;

import java.util.List;

public interface ICMChatContract {

    interface IICMChatView extends IView {
        void setMainTitleText(String title);

        void setHintView(int backResId, String text);

        void hideHintView();

        void setAdapter(RecyclerView.Adapter adapter);

        void scrollToBottom();

        void scrollToPosition(int position);

        /**
         * ICMChatActivity answers with the last visible row recorded at its latest scroll state
         * change.
         */
        int getBottomMsgPosition();
    }


    interface IICMChatPresenter {
        void showHintMessage();

        void showMoreView();

        /**
         * Receives only the settings result that the view has already filtered by request code and
         * RESULT_OK.
         */
        void onActivityResult(Intent data);

        void initContextView(Intent intent);

        void startRecognizer();

        void stopRecognizer();

        void showMoreMessage();
    }

    interface IICMChatModel extends IModel {

        int startRecognizer();

        void stopRecognizer();

        int startTranslate(TeamICMMessage message);

        void playMessage(TeamICMMessage teamICMMessage);

        void setChannel(TeamICMChannel currentChannel);

        TeamICMChannel getChannel(String gid);

        void setCallback(ICallback icallback);

        List<TeamICMChannel> getChannels();

        Language getLanguage();

        /**
         * Messages are read in pages defined by a starting id and a count.
         */
        List<TeamICMMessage> getMessages(long startId, int count);

        void refreshMessage();

        TeamNicknameEntity getNicknameEntity(String deviceId);

        Long insertOrUpdateDBNickname(TeamNicknameEntity entity);

        void insertOrUpdateDBNicknames(List<TeamICMMember> members);
    }

}
