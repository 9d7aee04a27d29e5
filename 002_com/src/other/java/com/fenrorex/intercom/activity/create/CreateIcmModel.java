/*
 * Builds join, create and invite-code requests, passes them to the inherited service calls, and
 * relays the asynchronous replies to one registered callback. Join and create requests carry the
 * device id and the default channel language id. A nonzero immediate return from either is
 * reported at once as an error under its session constant. Each reply override lets the superclass
 * handle the reply first, then forwards status 0 as success and any other status as an error. If
 * setICallback has not been called, replies reach only the superclass handling.
 */
package com.fenrorex.intercom.activity.create;

import android.content.Context;

import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMReqInvite;
import com.fenrorex.intercom.entity.ICMReqJoin;
import com.fenrorex.intercom.service.ServiceModel;
import com.fenrorex.logger.Logger;

public class CreateIcmModel extends ServiceModel implements CreateIcmContract.ICreateIcmModel {
    private ICallback mCallback;
    public CreateIcmModel(Context context) {
        super(context);
        mContext = context;
    }

    public void onDestroy() {
        destroy();
    }

    @Override
    public void setICallback(ICallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void joinChannel(String password) {
        ICMReqJoin reqJoin = new ICMReqJoin();
        reqJoin.setDeviceId(ICMUtils.getDeviceId(mContext));
        reqJoin.setInvitationCode(password);
        reqJoin.setLanguageId(ICMConstant.DEFAULT_CHANNEL_LANG_ID);

        // The request-object overload is the inherited service call; a nonzero return goes
        // straight to the callback as a join error with that code.
        int ret = joinChannel(reqJoin);
        if(ret != 0 && null != mCallback){
            mCallback.onError(ICMConstant.SESSION_JOIN_INTERCOM, ret);
        }
    }

    @Override
    public void newChannel() {
        ICMReqJoin reqJoin = new ICMReqJoin();
        reqJoin.setDeviceId(ICMUtils.getDeviceId(mContext));
        reqJoin.setLanguageId(ICMConstant.DEFAULT_CHANNEL_LANG_ID);

        // Synchronous and asynchronous create failures share SESSION_CREATE_INTERCOM, so the
        // receiver cannot tell them apart.
        int ret = newChannel(reqJoin);
        if(ret != 0 && null != mCallback){
            mCallback.onError(ICMConstant.SESSION_CREATE_INTERCOM, ret);
        }

    }

    @Override
    public void getInviteCode(ICMChannel channel) {
        // The channel is dereferenced, so it must be non-null; its gid and device id identify
        // which channel's code to fetch.
        ICMReqInvite reqInvite = new ICMReqInvite();
        reqInvite.setGid(channel.getGid());
        reqInvite.setDeviceId(channel.getDeviceId());

        // No immediate result is checked here, unlike the join and create requests; failures
        // surface only through onGetInvite.
        getInviteCode(reqInvite);
    }


    @Override
    public void onGetInvite(int status, ICMChannel reply) {
        // The superclass sees every reply first; only then is it forwarded, and the failure is
        // also logged as a warning.
        super.onGetInvite(status, reply);

        if(mCallback != null){
            if(status == 0) {
                mCallback.onGetInvite(reply);
            }else{
                mCallback.onError(ICMConstant.SESSION_GET_INVITA, status);
                Logger.w("onGetInvite failure : " + status);
            }
        }
    }

    @Override
    public void onNewChannel(int status, ICMChannel reply) {
        super.onNewChannel(status, reply);

        if(mCallback != null){
            if(status == 0) {
                mCallback.onNewChannel(reply);
            }else{
                mCallback.onError(ICMConstant.SESSION_CREATE_INTERCOM, status);
                Logger.w("onNewChannel failure : " + status);
            }
        }
    }

    @Override
    public void onJoinChannel(int status, ICMChannel reply) {
        super.onJoinChannel(status, reply);

        if(mCallback != null){
            if(status == 0) {
                mCallback.onJoinChannel(reply);
            }else{
                mCallback.onError(ICMConstant.SESSION_JOIN_INTERCOM, status);
                Logger.w("onJoinChannel failure : " + status);
            }
        }
    }

    @Override
    public void onChannel(String gid, ICMChannel reply) {
        super.onChannel(gid, reply);

        if(mCallback != null) {
            // Forwarded for any gid with no status check; the receiver must filter for the channel
            // it shows.
            mCallback.onRefreshChannel(gid, reply);
        }
    }
}
