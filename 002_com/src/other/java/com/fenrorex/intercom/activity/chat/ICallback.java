/*
 * Callback the chat model uses to push new messages, full reloads, traffic on other channels,
 * channel changes, send failures, translation results and group renames to the presenter.
 */
package com.fenrorex.intercom.activity.chat;

import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.intercom.entity.ICMReqSetGName;

import java.util.List;

public interface ICallback {
    void onMessage(ICMMessage msg);
    void onMessages(List<ICMMessage> messages);
    void onOtherMessage(int cindex);
    void onReloadMessage();
    void onChannel(ICMChannel channel);
    void onSendFailure(String msg);
    void onTranslateMessage(int state, ICMMessage request);
    void onNotifyGroupNameChange(ICMReqSetGName icmReqSetGName);
}
