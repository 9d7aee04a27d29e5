package com.fenrorex.intercom.activity.create;

import android.content.Context;

import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMReqInvite;
import com.fenrorex.intercom.entity.ICMReqJoin;
import com.fenrorex.intercom.service.ServiceModel;
import com.fenrorex.logger.Logger;

/**
 * Forwards ServiceModel results to the presenter's ICallback. The request modes passed to onError
 * are 101 for join, 102 for a new channel and 104 for an invitation code.
 */
public class CreateIcmModel extends ServiceModel implements CreateIcmContract.ICreateIcmModel {

    private ICallback mCallback;

    public CreateIcmModel(Context mContext) {
        super(mContext);
        this.mContext = mContext;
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

        ICMReqJoin body = new ICMReqJoin();
        body.setDeviceId(ICMUtils.getDeviceId(mContext));
        body.setInvitationCode(code);

        // A non-zero result is reported at once with mode 101, and that result is passed as the
        // error code.
        int attemptId = joinChannel(body);
        if (attemptId != 0) {
            if (null != mCallback) {
                mCallback.onError(ICMConstant.SESSION_JOIN_INTERCOM, attemptId);
            }
        }
    }

    @Override
    public void newChannel() {

        ICMReqJoin body = new ICMReqJoin();
        body.setDeviceId(ICMUtils.getDeviceId(mContext));

        // As with join, a non-zero result is reported at once, here with mode 102.
        int attemptId = newChannel(body);
        if (attemptId != 0) {
            if (null != mCallback) {
                mCallback.onError(ICMConstant.SESSION_CREATE_INTERCOM, attemptId);
            }
        }
    }

    @Override
    public void getInviteCode(ICMChannel channel) {

        ICMReqInvite body = new ICMReqInvite();
        body.setGid(channel.getGid());
        body.setDeviceId(channel.getDeviceId());

        // The returned value is not checked here; the result is handled in onGetInvite.
        getInviteCode(body);
    }

    @Override
    public void onGetInvite(int attempt, ICMChannel channel) {
        super.onGetInvite(attempt, channel);
        if (null != mCallback) {
            if (attempt == 0) {
                mCallback.onGetInvite(channel);
            } else {
                // 获取邀请码失败
                mCallback.onError(ICMConstant.SESSION_GET_INVITA, attempt);
                Logger.w("onGetInvite failure : " + attempt);
            }
        }
    }

    @Override
    public void onNewChannel(int attempt, ICMChannel channel) {
        super.onNewChannel(attempt, channel);
        if (null != mCallback) {
            if (attempt == 0) {
                mCallback.onNewChannel(channel);
            } else {
                // 创建新频道失败，
                mCallback.onError(ICMConstant.SESSION_CREATE_INTERCOM, attempt);
                Logger.w("onNewChannel failure : " + attempt);
            }
        }
    }

    @Override
    public void onJoinChannel(int attempt, ICMChannel channel) {

        super.onJoinChannel(attempt, channel);
        if (null != mCallback) {
            if (attempt == 0) {
                mCallback.onJoinChannel(channel);
            } else {
                // 加入频道失败
                mCallback.onError(ICMConstant.SESSION_JOIN_INTERCOM, attempt);
                Logger.w("onJoinChannel failure : " + attempt);
            }
        }
    }
}
