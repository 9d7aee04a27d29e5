/*
 * Backs the intercom screen with the channel service and stored preferences. The active channel
 * and the audio flag are read and written through PrefsModel, while channel lists come from the
 * service base class. Once the service connects, the model loads the current channels and requests
 * a fresh list for this device. The answer comes back in onChannels, which stores it and passes
 * it, or the error state, to the callback.
 */
package com.fenrorex.intercom.activity.home;

import android.content.Context;

import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.common.UnreadStack;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMReqChannel;
import com.fenrorex.intercom.model.PrefsModel;
import com.fenrorex.intercom.service.ServiceModel;

import java.util.List;

public class IntercomModel extends ServiceModel implements IntercomContract.IIntercomModel {
    private List<ICMChannel> mChannels;
    private IIntercomCallback mCallback;
    public IntercomModel(Context context) {super(context); }

    public void onDestroy() {
        destroy();
    }

    @Override
    public List<ICMChannel> getChannels() {
        // Each call re-reads the channel list from the base class instead of returning the last
        // cached list.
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
    public void setActiveChannel(String gid) {
        PrefsModel.setActiveChannel(mContext,gid);
    }

    /**
     * State 0 counts as success, and any other value is forwarded as an error code. When no
     * callback is set, the result is dropped entirely and mChannels is not updated.
     */
    @Override
    public void onChannels(int state, List<ICMChannel> channels){
        super.onChannels(state,channels);
        if(mCallback != null){
            if(state == 0){
                mChannels = channels;
                mCallback.onChannels(mChannels);
            }else {
                mCallback.onError(state);
            }
        }
    }

    @Override
    public void onHintMessage(UnreadStack stack) {
        super.onHintMessage(stack);
        if(mCallback != null ) mCallback.onHintMessage(stack);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // The current list is taken before the request, so mChannels holds something until
        // onChannels delivers the fresh answer.
        mChannels = getICMChannels();
        ICMReqChannel channel = new ICMReqChannel();
        channel.setDeviceId(getDeviceid());
        getChannels(channel);
    }

    @Override
    public boolean isAudioEnabled() {
        return PrefsModel.isAudioEnabled(mContext);
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        PrefsModel.setAudioEnabled(mContext,enabled);
    }

    private String getDeviceid(){
        return ICMUtils.getDeviceId(mContext);
    }

}
