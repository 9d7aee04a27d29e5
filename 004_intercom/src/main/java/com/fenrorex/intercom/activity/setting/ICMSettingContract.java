package com.fenrorex.intercom.activity.setting;

import android.content.Intent;

import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.universal.mvp.IModel;
import com.fenrorex.universal.mvp.IView;

import java.util.ArrayList;

public interface ICMSettingContract {

    interface IICMSettingPresent {

        void initContextView(Intent intent);

        void onActivityResult(int requestCode, Intent data);

        void close();

        void selectLanguage();

        void inviteJoinChannel();

        void viewLocation();

        void muteSwitch();

        void exitChannel();
    }

    interface IICMSettingModel extends IModel {

        void setCallback(ICallback callback);

        void setChannel(ICMChannel channel);

        void exitChannel();

        /**
         * In the model, mute and language read as 0 while no channel is set.
         */
        void setMute(int mute);

        int getMute();

        void setLanguage(int langId);

        int getLanguage();

        /**
         * The model returns null, not an empty list, when there is no history; ids may repeat.
         */
        ArrayList<Integer> getLanguageHistory();
    }

    interface IICMSettingView extends IView {

        void setLanguageView(String language);

        void setMuteView(int resid, String mute);

        /**
         * Lets the presenter return data to the caller and optionally close the screen.
         */
        void setResult(Intent data, boolean finish);
    }
}
