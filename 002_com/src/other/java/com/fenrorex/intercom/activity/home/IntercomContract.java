/*
 * Declares the three roles of the intercom home screen: the view the presenter drives, the model
 * that holds channels, the active channel and audio state and reports back through an
 * IIntercomCallback, and the two audio actions the view forwards to the presenter.
 */
package com.fenrorex.intercom.activity.home;

import com.fenrorex.intercom.IntercomAdapter;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.universal.mvp.IModel;
import com.fenrorex.universal.mvp.IView;

import java.util.List;

public interface IntercomContract {

    interface IIntercomView extends IView {
        void setAdapter(IntercomAdapter adapter);

        void refreshView(IntercomAdapter adapter);

        /**
         * Takes a drawable resource id; the presenter passes icm_audio_on or icm_audio_off.
         */
        void setAudioEnableView(int statusResId);

        void showMuteConfirm();
    }

    interface IIntercomModel extends IModel {
        List<ICMChannel> getChannels();

        String getActiveChannel();

        void setActiveChannel(String selectIntercomTag);

        void setICallback(IIntercomCallback callback);

        boolean isAudioEnabled();

        void setAudioEnabled(boolean audioEnabled);
    }

    interface IIntercomPresenter {
        void audioEnabled();

        /**
         * Called only after the user accepts the mute dialog.
         */
        void confirmAudioMute();
    }

}
