/*
 * Member detail model. It reads the first stored private channel with a friend from
 * TeamICMChannelDB. It also takes the service's private-channel result: the inherited handling
 * runs first, then the result goes to the presenter's callback, if one has been set.
 */
package com.fenrorex.intercom.activity.setting.personal;

import android.content.Context;

import com.fenrorex.intercom.database.TeamICMChannelDB;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.service.ServiceModel;

import java.util.List;

/**
 * Member detail model: sends the private-channel request through the service (the inherited
 * createPrivateChannel) and looks up a stored private channel with a friend.
 */
public class PersonalModel extends ServiceModel implements PersonalContract.IPersonalModel {

    private PersonalContract.ICallback mCallback;
    private TeamICMChannelDB mChannelDB;

    public PersonalModel(Context context) {
        super(context);
        mChannelDB = new TeamICMChannelDB(context);
    }

    @Override
    public void setCallback(PersonalContract.ICallback callback) {
        mCallback = callback;
    }

    @Override
    public TeamICMChannel getPrivateChannel(String friendId) {
        // When several channels match, only the first in query order is used; an empty or null
        // result gives null.
        List<TeamICMChannel> channels = mChannelDB.queryPrivateChannelWithFriendId(friendId);
        return channels != null && channels.size() > 0 ? channels.get(0) : null;
    }

    @Override
    public void onPrivateChannel(int code, TeamICMChannel channel) {
        // The parent handling runs before the presenter sees the result, whatever the presenter
        // then does.
        super.onPrivateChannel(code, channel);
        // With no callback set, the result is dropped after the parent handling.
        if (mCallback != null) mCallback.onPrivateChannel(code, channel);
    }

    @Override
    public void onDestroy() {
        destroy();
    }
}
