package com.fenrorex.intercom.activity.setting.personal;

import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMReqPrivateChannel;
import com.fenrorex.universal.mvp.IModel;
import com.fenrorex.universal.mvp.IView;

/**
 * Member detail: the member's nickname and the private channel with that member.
 */
public interface PersonalContract {

    interface IPersonalView extends IView {
        void showName(String nickname);

        void showPrivateChannelDialog(String name);

        void showPrivateChannelLayout(boolean isShow);
    }

    interface IPersonalModel extends IModel {
        void setCallback(ICallback callback);

        /**
         * 0 when the request was sent; the channel comes back through ICallback.onPrivateChannel.
         */
        int createPrivateChannel(TeamICMReqPrivateChannel req);

        /**
         * The stored private channel with this friend, or null.
         */
        TeamICMChannel getPrivateChannel(String friendId);
    }

    interface ICallback {
        void onPrivateChannel(int code, TeamICMChannel channel);
    }
}
