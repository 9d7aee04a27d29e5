/*
 * Lists the operations a client can request of the intercom service: callback registration keyed
 * by a string, requests returning an int status, and synchronous reads of stored messages and
 * channels.
 */
package com.fenrorex.intercom.service;

import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMMessage;
import com.fenrorex.intercom.entity.TeamICMReqChannel;
import com.fenrorex.intercom.entity.TeamICMReqExit;
import com.fenrorex.intercom.entity.TeamICMReqGlobalMute;
import com.fenrorex.intercom.entity.TeamICMReqGname;
import com.fenrorex.intercom.entity.TeamICMReqInvite;
import com.fenrorex.intercom.entity.TeamICMReqJoin;
import com.fenrorex.intercom.entity.TeamICMReqMemberList;
import com.fenrorex.intercom.entity.TeamICMReqNickname;
import com.fenrorex.intercom.entity.TeamICMReqPrivateChannel;
import com.fenrorex.intercom.entity.TeamICMReqSetChannelCfg;

import java.util.List;

public interface IService {

    /**
     * ServiceModel registers itself under its simple class name and removes the same key with
     * delCallback.
     */
    void addCallback(String extra, ICallback callback);

    void delCallback(String extra);

    /**
     * In ServiceModel, each int request returns 10003 while the service is not bound; otherwise it
     * returns the service's own code.
     */
    int getChannels(TeamICMReqChannel body);

    int joinChannel(TeamICMReqJoin body);

    int newChannel(TeamICMReqJoin body);

    int exitChannel(TeamICMReqExit body);

    int getInviteCode(TeamICMReqInvite body);

    int getOfflineMessage(TeamICMReqChannel body);

    int setChannelCfg(TeamICMReqSetChannelCfg body);

    int sendMessage(TeamICMMessage body);

    int play(TeamICMMessage message);

    int translate(TeamICMMessage body);

    void setCurrActiveGid(String gid);

    /**
     * ServiceModel answers null here, and for both channel reads, while not bound, so callers must
     * handle null.
     */
    List<TeamICMMessage> getICMMessages(String gid, long startId, int length);

    List<TeamICMChannel> getICMChannels();

    TeamICMChannel getICMChannel(String gid);

    int setGlobalMute(TeamICMReqGlobalMute body);

    int setChannelQuick(String deviceId, String gid, boolean quick);

    int getMemberList(TeamICMReqMemberList body);

    int createPrivateChannel(TeamICMReqPrivateChannel body);

    int setNickName(TeamICMReqNickname body);

    int setFriendNickName(TeamICMReqNickname body);

    int setGname(TeamICMReqGname body);
}
