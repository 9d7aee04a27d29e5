/*
 * Builds request bodies for joining a channel, creating one and fetching an invitation code, and
 * passes them to the inherited ServiceModel calls. Each request call returns a state at once, and
 * a nonzero state is reported straight away as an error under the matching session constant. Later
 * results arrive through the on* overrides. Each override lets the superclass handle the result
 * first, then forwards state 0 as success and any other state as an error with a warning log. The
 * join, create and invite paths forward nothing while no callback is set.
 */
package com.fenrorex.intercom.activity.create;

import android.content.Context;

import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.TeamCreateChannelResponse;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMOldChannel;
import com.fenrorex.intercom.entity.TeamICMReqInvite;
import com.fenrorex.intercom.entity.TeamICMReqJoin;
import com.fenrorex.intercom.service.ServiceModel;
import com.fenrorex.logger.Logger;

public class CreateIcmModel extends ServiceModel implements CreateIcmContract.ICreateIcmModel {

    private ICallback mCallback;

    public CreateIcmModel(Context context) {
        super(context);
        this.mContext = context;
    }

    public void onDestroy() {
        destroy();
    }

    @Override
    public void setICallback(ICallback iCallback) {
        mCallback = iCallback;
    }

    @Override
    public void joinChannel(String password) {
        TeamICMReqJoin body = new TeamICMReqJoin();
        body.setDeviceId(ICMUtils.getDeviceId(mContext));
        body.setInvitationCode(password);
        // A zero return leaves the outcome to onJoinChannel. A nonzero return is reported here as
        // a join error.
        int state = super.joinChannel(body);
        if (state != 0) {
            if (mCallback != null) {
                mCallback.onError(ICMConstant.SESSION_JOIN_INTERCOM, state);
            }
        }
    }

    @Override
    public void newChannel(String gname) {
        TeamICMReqJoin body = new TeamICMReqJoin();
        body.setDeviceId(ICMUtils.getDeviceId(mContext));
        body.setGname(gname);
        // As with joining, a nonzero return becomes a create error now, and success is reported
        // later by onNewChannel.
        int state = super.newChannel(body);
        if (state != 0) {
            if (mCallback != null) {
                mCallback.onError(ICMConstant.SESSION_CREATE_INTERCOM, state);
            }
        }
    }

    @Override
    public void getInviteCode(TeamCreateChannelResponse channel) {
        TeamICMReqInvite body = new TeamICMReqInvite();
        // Gid and device id come from the given channel, not from this device's id as in join and
        // create.
        body.setGid(channel.getGid());
        body.setDeviceId(channel.getDeviceId());
        // The return value is not checked, so invite failures reach the presenter only through
        // onGetInvite.
        super.getInviteCode(body);
    }

    @Override
    public void onGetInvite(int state, TeamCreateChannelResponse channel) {
        super.onGetInvite(state, channel);
        if (mCallback != null) {
            if (state == 0) {
                mCallback.onGetInvite(channel);
            } else {
                mCallback.onError(ICMConstant.SESSION_GET_INVITA, state);
                Logger.w("onGetInvite failure : " + state);
            }
        }
    }

    @Override
    public void onNewChannel(int state, TeamCreateChannelResponse channel) {
        super.onNewChannel(state, channel);
        if (mCallback != null){
            if (state == 0){
                mCallback.onNewChannel(channel);
            } else {
                mCallback.onError(ICMConstant.SESSION_CREATE_INTERCOM, state);
                Logger.w("onNewChannel failure : " + state);
            }
        }
    }

    @Override
    public void onJoinChannel(int state, TeamCreateChannelResponse channel) {
        super.onJoinChannel(state, channel);
        if (mCallback != null) {
            if (state == 0) {
                mCallback.onJoinChannel(channel);
            } else {
                mCallback.onError(ICMConstant.SESSION_JOIN_INTERCOM, state);
                Logger.w("onJoinChannel failure : " + state);
            }
        }
    }

    @Override
    public void onSetChannelCfg(int state, TeamICMOldChannel channel) {
        super.onSetChannelCfg(state, channel);
        // Only a channel that getICMChannel already knows by gid is forwarded, so the presenter
        // can refresh its count and name.
        if (null != channel) {
            TeamICMChannel stored = getICMChannel(channel.getGid());
            if (null != stored) {
                mCallback.updateChannelMsg(stored);
            }
        }
    }
}
