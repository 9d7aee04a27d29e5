/*
 * Supplies the intercom home screen with channels and global mute state by extending a
 * service-backed model and relaying its callbacks to a single IIntercomCallback. When the service
 * connects, it first reports the list from getICMChannels and then requests a fresh list for this
 * device. The server reply arrives in onChannels, which either replaces mChannels or reports the
 * error code. The active channel and the audio-enabled flag are read from PrefsModel, while name
 * searches go to TeamICMChannelDB.
 */
package com.fenrorex.intercom.activity.home;

import android.content.Context;
import android.content.Intent;

import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.common.UnreadStack;
import com.fenrorex.intercom.database.TeamICMChannelDB;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMReqChannel;
import com.fenrorex.intercom.entity.TeamICMReqGlobalMute;
import com.fenrorex.intercom.model.PrefsModel;
import com.fenrorex.intercom.service.ServiceModel;

import java.util.List;

public class IntercomModel extends ServiceModel implements IntercomContract.IIntercomModel {

    private TeamICMChannelDB mChannelDB;
    private List<TeamICMChannel> mChannels;
    private IIntercomCallback mCallback;

    public IntercomModel(Context context) {
        super(context);
        mChannelDB = new TeamICMChannelDB(context);
        mContext.sendBroadcast(new Intent().setAction("close_tour_audio"));
    }

    @Override
    public void onDestroy() {
        destroy();
    }

    @Override
    public List<TeamICMChannel> getChannels() {
        // Re-reads the list through getICMChannels on every call and keeps the result in
        // mChannels.
        mChannels = getICMChannels();
        return mChannels;
    }

    @Override
    public void setICallback(IIntercomCallback callback) {
        mCallback = callback;
    }

    @Override
    public String getActiveChannel() {
        return PrefsModel.getActiveChannel(mContext);
    }

    @Override
    public void setActiveChannel(String channelID) {
        PrefsModel.setActiveChannel(mContext, channelID);
    }

    @Override
    public void onChannels(int error, List<TeamICMChannel> channels) {
        // The superclass handling always runs first. After that, mChannels is replaced only when a
        // callback is set and error is 0, and with no callback the result is dropped.
        super.onChannels(error, channels);
        if (mCallback != null) {
            if (error == 0) {
                mChannels = channels;
                mCallback.onChannels(mChannels);
            } else {

                mCallback.onError(error);
            }
        }
    }

    @Override
    public void onHintMessage(UnreadStack newStack) {
        // The superclass sees the new stack first, and the callback gets it only if one is
        // registered.
        super.onHintMessage(newStack);
        if (mCallback != null) {
            mCallback.onHintMessage(newStack);
        }
    }

    @Override
    public void onGlobalMute(int globalMute) {
        super.onGlobalMute(globalMute);
        if (mCallback != null) {
            mCallback.onGlobalMute(globalMute);
        }
    }

    @Override
    public List<TeamICMChannel> queryBlurry(String name) {
        return mChannelDB.queryBlurry(name);
    }


    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // The current list is reported at once so the screen can fill in before the server
        // replies.
        mChannels = getICMChannels();
        if (mCallback != null) {
            mCallback.onChannels(mChannels);
        }

        // Asks the service for this device's channels, and the reply comes back through
        // onChannels.
        TeamICMReqChannel req = new TeamICMReqChannel();
        req.setDeviceId(getDeviceid());
        getChannels(req);
    }

    /**
     * get global mute state
     */
    @Override
    public boolean isAudioEnabled() {
        return PrefsModel.isAudioEnabled(mContext);
    }

    /**
     * request the global mute state (0 unmuted, 1 muted)
     */
    @Override
    public void setAudioEnabled(boolean enabled) {
        TeamICMReqGlobalMute reqICMGlobalMute = new TeamICMReqGlobalMute();
        reqICMGlobalMute.setDeviceId(ICMUtils.getDeviceId(mContext));
        // setAudioEnabled(true) sends 0 and setAudioEnabled(false) sends 1. The flag that
        // isAudioEnabled reads is not written here.
        reqICMGlobalMute.setGlobalMute(enabled ? 0 : 1);
        setGlobalMute(reqICMGlobalMute);
    }


    private String getDeviceid() {
        return ICMUtils.getDeviceId(mContext);
    }


}
