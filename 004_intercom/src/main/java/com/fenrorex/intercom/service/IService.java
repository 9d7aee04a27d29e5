package com.fenrorex.intercom.service;

import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.intercom.entity.ICMReqChannel;
import com.fenrorex.intercom.entity.ICMReqExit;
import com.fenrorex.intercom.entity.ICMReqInvite;
import com.fenrorex.intercom.entity.ICMReqJoin;
import com.fenrorex.intercom.entity.ICMReqMessage;
import com.fenrorex.intercom.entity.ICMReqSetChannelCfg;

import java.util.List;

/**
 * Operations of the intercom service. ServiceModel forwards each one to the bound IntercomService,
 * and while unbound returns 10003 from int methods and null from queries.
 */
public interface IService {

    /**
     * Callbacks are keyed by extra. ServiceModel passes its runtime simple class name.
     */
    void addCallback(String extra, ICallback callback);

    void delCallback(String extra);

    int getChannels(ICMReqChannel body);

    int joinChannel(ICMReqJoin body);

    int newChannel(ICMReqJoin body);

    int exitChannel(ICMReqExit body);

    int getInviteCode(ICMReqInvite body);

    int getOfflineMessage(ICMReqMessage body);

    int setChannelCfg(ICMReqSetChannelCfg body);

    int sendMessage(ICMMessage body);

    int play(ICMMessage message);

    int translate(ICMMessage body);

    void setCurrActiveGid(String gid);

    List<ICMMessage> getICMMessages(String gid, long sendTime, int length);

    List<ICMChannel> getICMChannels();

    ICMChannel getICMChannel(String gid);
}
