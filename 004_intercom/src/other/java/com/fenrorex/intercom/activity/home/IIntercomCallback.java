/*
 * Receives asynchronous results from the intercom model: a nonzero error state code, a refreshed
 * channel list, or a stack of unread hints.
 */
package com.fenrorex.intercom.activity.home;

import com.fenrorex.intercom.common.UnreadStack;
import com.fenrorex.intercom.entity.ICMChannel;

import java.util.List;

public interface IIntercomCallback {
    void onError(int code);
    void onChannels(List<ICMChannel> channels);
    void onHintMessage(UnreadStack stack);
}
