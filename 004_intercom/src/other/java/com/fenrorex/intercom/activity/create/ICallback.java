/*
 * Callbacks reporting a joined, new or invited channel, or an error by type and code.
 */
package com.fenrorex.intercom.activity.create;

import com.fenrorex.intercom.entity.ICMChannel;

public interface ICallback {
    void onJoinChannel(ICMChannel channel);

    void onNewChannel(ICMChannel channel);

    void onGetInvite(ICMChannel channel);

    void onError(int type, int errorCode);
}
