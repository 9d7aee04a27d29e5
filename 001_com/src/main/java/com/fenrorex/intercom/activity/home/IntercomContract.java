/*
 * Declares the model, presenter and view roles for the intercom home screen. The view forwards
 * user actions to the presenter, the presenter reads and writes channels, the active channel and
 * the mute state through the model, and the model reports asynchronous results through the
 * IIntercomCallback registered with setICallback.
 */
package com.fenrorex.intercom.activity.home;

import android.app.Activity;

import com.fenrorex.intercom.adapter.ChannelsAdapter;
import com.fenrorex.intercom.entity.TeamChannelListEntity;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.view.searchview.ICallBack;
import com.fenrorex.universal.mvp.IModel;
import com.fenrorex.universal.mvp.IView;

import java.util.List;

public interface IntercomContract {


    interface IIntercomModel extends IModel {
        List<TeamICMChannel> getChannels();

        String getActiveChannel();

        /**
         * Channel ids are handled as strings; IntercomModel stores them in PrefsModel.
         */
        void setActiveChannel(String cid);

        void setICallback(IIntercomCallback callback);

        boolean isAudioEnabled();

        /**
         * In IntercomModel, true sends a global mute value of 0 and false sends 1.
         */
        void setAudioEnabled(boolean enabled);

        /**
         * Matches channels by a partial name; IntercomModel runs this lookup against the local
         * channel database, not the server.
         */
        List<TeamICMChannel> queryBlurry(String data);
    }

    interface IIntercomPresenter {
        void nextChannel();

        void prevChannel();

        void entryChannel(int page);

        void checkedChannel(int position);

        void entryChannel();

        void audioEnabled();

        /**
         * apply the mute after the user confirmed it
         */
        void confirmAudioMute();

        void addChannel();
    }


    interface IIntercomView extends IView {
        void refreshView(List<TeamChannelListEntity> list, boolean isLocalChannel);

        void setCheckedChannel(int position);

        void setChanneName(String nickName);

        void setAudioEnableView(int resId);


        void setAdapter(ChannelsAdapter adapter);

        void showMuteConfirm();

        /**
         * get IntercomActivity context
         */
        Activity getActivity();

        void setSearchCallback(ICallBack callBack);
    }
}
