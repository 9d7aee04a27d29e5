/*
 * Groups the three roles of the intercom screen. The model owns the channel list, the active
 * channel id and the audio flag. The view renders wheel entries and channel state, and the
 * presenter receives user actions either by position or as previous/next steps.
 */
package com.fenrorex.intercom.activity.home;

import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.view.PWheelInfo;
import com.fenrorex.universal.mvp.IModel;
import com.fenrorex.universal.mvp.IView;

import java.util.List;

public interface IntercomContract {

    interface IIntercomModel extends IModel{
        List<ICMChannel> getChannels();
        String getActiveChannel();
        void setActiveChannel(String gid);
        /**
         * Channel results and errors arrive asynchronously through this callback, not only as
         * return values of getChannels.
         */
        void setICallback(IIntercomCallback callback);
        boolean isAudioEnabled();
        void setAudioEnabled(boolean enabled);
    }

    interface IIntercomView extends IView{
        void refreshView(List<PWheelInfo> list);
        void setCheckedChannel(int pos);
        void setChanneName(String name);
        void setAudioEnableView(int res);
        void showMuteConfirm();
    }
    interface IIntercomPresenter{
        void prevChannel();
        void nextChannel();
        void addChannel();
        void checkedChannel(int pos);
        void entryChannel(int pos);
        void entryChannel();
        void audioEnabled();
        void confirmAudioMute();
    }

}
