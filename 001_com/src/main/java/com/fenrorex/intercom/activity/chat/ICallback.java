/*
 * Events the chat model reports to its presenter: single incoming messages, a full replacement
 * list, member lists with a status code, unread hints, send failures, translation results and
 * channel refreshes.
 */
package com.fenrorex.intercom.activity.chat;

import com.fenrorex.intercom.common.UnreadStack;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMMember;
import com.fenrorex.intercom.entity.TeamICMMessage;

import java.util.List;

public interface ICallback {
    void onOtherMessage(int status);

    void onMessage(TeamICMMessage message);

    void onMessages(List<TeamICMMessage> messages);

    void onMembers(int code, List<TeamICMMember> members);

    void onReloadMessage();

    void onHintMessage(UnreadStack stack);

    void onSendFailure(String info);

    void onTranslateMessage(int status, TeamICMMessage message);

    void onRefreshChannel(TeamICMChannel channel);
}
