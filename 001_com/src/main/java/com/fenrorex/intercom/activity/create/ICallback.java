/*
 * Callback for receiving channel invite, creation and join responses, channel message updates, and
 * errors identified by a type and code.
 */
package com.fenrorex.intercom.activity.create;

import com.fenrorex.intercom.entity.TeamCreateChannelResponse;
import com.fenrorex.intercom.entity.TeamICMChannel;

public interface ICallback {
    void onGetInvite(TeamCreateChannelResponse response);

    void onNewChannel(TeamCreateChannelResponse response);

    void onJoinChannel(TeamCreateChannelResponse response);

    void updateChannelMsg(TeamICMChannel icmChannel);

    void onError(int type,int code);
}
