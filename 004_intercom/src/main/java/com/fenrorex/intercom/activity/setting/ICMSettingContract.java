/*
 * Groups the settings screen's three roles. The presenter receives user actions from the activity,
 * the model sends channel requests and reports replies through an ICallback, and the view shows
 * dialogs, loading and the settings grid.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Intent;

import com.fenrorex.intercom.adapter.ICMSetAdapter;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.universal.mvp.IModel;
import com.fenrorex.universal.mvp.IView;

import java.util.ArrayList;

public interface ICMSettingContract {

    interface IICMSettingPresent {

        void initContextView(Intent intent);

        void onActivityResult(int requestCode, Intent data);

        void close();

        void exitComfirmChannel();

        void setQuick(boolean isQuick);
    }

    interface IICMSettingModel extends IModel {

        /**
         * In ICMSettingModel, replies to exit, config and quick-mode requests go through this
         * callback and are dropped while none is set.
         */
        void setCallback(ICallback callback);

        void setChannel(TeamICMChannel channel);

        void exitChannel();

        void setMute(int mute);

        int getMute();

        void setLanguage(int langId);

        int getLanguage();

        ArrayList<Integer> getLanguageHistory();

        void setQuick(boolean isQuick);

        void updateDBQuick(TeamICMChannel channel);
    }

    interface IICMSettingView extends IView {

        void setAdapter(ICMSetAdapter adapter, int spanCount);

        void showExitChannelDialog();

        void showQuickDialog();

        void showCancelDialog();

        void setResult(Intent data, boolean finish);
    }
}
