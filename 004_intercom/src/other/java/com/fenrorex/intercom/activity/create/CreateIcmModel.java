/*
 * Builds channel request bodies and hands them to ServiceModel's request methods, then relays
 * outcomes to the presenter's ICallback. A failure can arrive as a nonzero state returned at once
 * by the join and create requests, or as a nonzero code in the onJoinChannel, onNewChannel and
 * onGetInvite overrides. Each of those overrides runs the superclass handling first. A value of
 * zero means success throughout.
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
        this.mContext = context;
    }

    @Override
    public void onDestroy() {
        destroy();
    }

    @Override
    public void setICallback(ICallback iCallback) {
        this.mCallback = iCallback;
    }

    @Override
    public void joinChannel(String code) {

        // The body carries this device's id plus the code the user typed.
        ICMReqJoin body = new ICMReqJoin();
        body.setDeviceId(ICMUtils.getDeviceId(mContext));
        body.setInvitationCode(code);

        // This resolves to the ServiceModel overload taking an ICMReqJoin, not to this method. A
        // nonzero return is reported as SESSION_JOIN_INTERCOM, so the presenter clears the
        // password and shows a prompt.
        int state = joinChannel(body);
        if (state != 0) {
            if (null != mCallback) {
                mCallback.onError(ICMConstant.SESSION_JOIN_INTERCOM, state);
            }
        }
    }

    @Override
    public void newChannel() {

        ICMReqJoin body = new ICMReqJoin();
        body.setDeviceId(ICMUtils.getDeviceId(mContext));

        // A nonzero state is reported as SESSION_CREATE_INTERCOM, for which the presenter only
        // hides the loading indicator.
        int state = newChannel(body);
        if (state != 0) {
            if (null != mCallback) {
                mCallback.onError(ICMConstant.SESSION_CREATE_INTERCOM, state);
            }
        }
    }

    @Override
    public void getInviteCode(ICMChannel channel) {

        ICMReqInvite body = new ICMReqInvite();
        // The request uses the gid and device id stored on the given channel rather than this
        // device's id, so the channel must not be null.
        body.setGid(channel.getGid());
        body.setDeviceId(channel.getDeviceId());

        // Unlike joinChannel and newChannel, no return value is checked here; the outcome reaches
        // the presenter through onGetInvite.
        getInviteCode(body);
    }

    @Override
    public void onGetInvite(int code, ICMChannel channel) {
        // The superclass runs first; without a callback the result is only handled there.
        super.onGetInvite(code, channel);
        if (null != mCallback) {
            if (code == 0) {
                mCallback.onGetInvite(channel);
            } else {
                // 获取邀请码失败
                mCallback.onError(ICMConstant.SESSION_GET_INVITA, code);
                Logger.w("onGetInvite failure : " + code);
            }
        }
    }

    @Override
    public void onNewChannel(int code, ICMChannel channel) {
        // On success the channel is forwarded unchanged; on failure only the code goes to the
        // callback.
        super.onNewChannel(code, channel);
        if (null != mCallback) {
            if (code == 0) {
                mCallback.onNewChannel(channel);
            } else {
                // 创建新频道失败，
                mCallback.onError(ICMConstant.SESSION_CREATE_INTERCOM, code);
                Logger.w("onNewChannel failure : " + code);
            }
        }
    }

    @Override
    public void onJoinChannel(int code, ICMChannel channel) {

        // A failure here reaches the presenter with the same SESSION_JOIN_INTERCOM mode as a
        // synchronous join failure, so both show the same prompts.
        super.onJoinChannel(code, channel);
        if (null != mCallback) {
            if (code == 0) {
                mCallback.onJoinChannel(channel);
            } else {
                // 加入频道失败
                mCallback.onError(ICMConstant.SESSION_JOIN_INTERCOM, code);
                Logger.w("onJoinChannel failure : " + code);
            }
        }
    }
}
