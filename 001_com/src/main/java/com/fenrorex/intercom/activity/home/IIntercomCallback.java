/*
 * Receives results from the intercom model: channel lists, unread-message hints, error codes and
 * global mute changes, each forwarded from service callbacks.
 */
package com.fenrorex.intercom.activity.home;

import com.fenrorex.intercom.common.UnreadStack;
import com.fenrorex.intercom.entity.TeamICMChannel;

import java.util.List;

public interface IIntercomCallback {

    /**
     * get server response channels
     */
    void onChannels(List<TeamICMChannel> channels);

    void onHintMessage(UnreadStack stack);

    void onError(int error);

    /**
     * global mute state changed
     */
    void onGlobalMute(int mute);
}
