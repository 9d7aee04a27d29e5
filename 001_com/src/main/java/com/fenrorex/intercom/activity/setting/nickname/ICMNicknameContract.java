/*
 * Contract for the nickname editing screen. The model covers three kinds of change: the user's own
 * nickname, a friend's nickname and a channel name. Each is sent to the service and mirrored in
 * local tables, and results come back through an INKCallback. The view edits and returns text, and
 * the presenter loads the screen from an intent and handles submit and exit.
 */
package com.fenrorex.intercom.activity.setting.nickname;

import android.content.Intent;

import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.universal.mvp.IModel;
import com.fenrorex.universal.mvp.IView;

public class ICMNicknameContract {

    interface ICMNickNameView extends IView{

        void showExitDialog();

        void showEditContent(String nickname);

        void showTitle(String title);

        void setActivityResult(String result);
    }

    interface ICMNicknameModel extends IModel{

        void setCallback(INKCallback callback);

        void setMeNickname(String deviceId,String nickname);

        void setFriendNicknam(String deviceId,String friendId, String nickname);

        void setGname(String deviceId,String gid,String gname);

        void updateDBNickName(int type,String deviceId,String nickname);

        void updateFriendDBNickName(int type,String deviceId,String nickname);

        void updateDBGname(String gid,String gName);

        TeamICMChannel getICMChannelByDeviceId(String deviceId);

        TeamICMChannel getICMChannelByGid(String gid);
    }

    interface IICMNicknamePresenter{

        void initContextView(Intent intent);

        void submit(String nickname);

        void exit();
    }
}
