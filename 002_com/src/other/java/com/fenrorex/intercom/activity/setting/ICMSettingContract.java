/*
 * Declares the settings screen contract. The view shows language and mute state, rename visibility
 * and the screen result. The presenter handles each row tap and the forwarded activity results.
 * The model holds the current channel, mute state, language and language history, and reports back
 * through an ICallback.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Intent;

import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.universal.mvp.IModel;
import com.fenrorex.universal.mvp.IView;

import java.util.ArrayList;

public interface ICMSettingContract {
    interface IICMSettingView extends IView {
        void setLanguageView(String text);

        void setMuteView(int iconResId, String text);

        void setResult(Intent intent, boolean finish);

        void renameViewVisible(boolean visible);
    }

    interface IICMSettingPresent {
        void initContextView(Intent intent);

        /**
         * Takes no result code, because the activity forwards only RESULT_OK results.
         */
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
         * Mute state travels as an int here, matching getMute, rather than as a boolean.
         */
        void setMute(int isMute);

        int getMute();

        void setLanguage(int lang);

        int getLanguage();

        ArrayList<Integer> getLanguageHistory();
    }
}
