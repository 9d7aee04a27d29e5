/*
 * Callbacks that the chat model uses to report incoming messages, full message lists, channel
 * updates, send failures and translation results to the presenter.
 */
package com.fenrorex.intercom.activity.chat;

import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;

import java.util.List;

public interface ICallback {
    /** message from other channel **/
    void onOtherMessage(int channel);
    void onMessage(ICMMessage message);
    void onMessages(List<ICMMessage> list);
    void onChannel(ICMChannel channel);
    void onReloadMessage();
    void onSendFailure(String msg);
    void onTranslateMessage(int state, ICMMessage message);
}
