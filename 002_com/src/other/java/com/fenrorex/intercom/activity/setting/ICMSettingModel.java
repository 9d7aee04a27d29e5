/*
 * Channel-settings model built on ServiceModel. It keeps the channel given by setChannel, turns
 * mute and language changes into full config requests built from that channel, and sends exit
 * requests. Service replies arrive in the overridden onExitChannel and onSetChannelCfg, which run
 * the base handling first and then report to the single registered ICallback. Each language change
 * is also stored as a history row, which getLanguageHistory reads back. Without a channel, every
 * send does nothing and the getters return 0.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;

import com.fenrorex.intercom.database.ICMLanguageDB;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMLanguageHistory;
import com.fenrorex.intercom.entity.ICMReqExit;
import com.fenrorex.intercom.entity.ICMReqSetChannelCfg;
import com.fenrorex.intercom.service.ServiceModel;

import java.util.ArrayList;
import java.util.List;

public class ICMSettingModel extends ServiceModel implements ICMSettingContract.IICMSettingModel {

    private ICallback mCallback;
    private ICMChannel mChannel;
    private ICMLanguageDB mLanguageDB;

    public ICMSettingModel(Context context) {
        super(context);
        mLanguageDB = new ICMLanguageDB(context);
    }

    public void onDestroy() {
        destroy();
    }

    @Override
    public void setChannel(ICMChannel channel) {
        mChannel = channel;
    }

    @Override
    public void exitChannel() {
        if (mChannel != null) {
            ICMReqExit body = new ICMReqExit();
            body.setDeviceId(mChannel.getDeviceId());
            body.setGid(mChannel.getGid());
            // A non-zero state from the immediate send is reported straight away. On 0 nothing is
            // reported here, and the outcome is left to onExitChannel.
            int state = exitChannel(body);
            if (state != 0) {
                if (mCallback != null) {
                    mCallback.onExitChannel(state, mChannel);
                }
            }
        }
    }

    @Override
    public void onExitChannel(int state, ICMChannel channel) {
        super.onExitChannel(state, channel);
        if (mCallback != null) {
            mCallback.onExitChannel(state, channel);
        }
    }

    @Override
    public void onSetChannelCfg(int state, ICMChannel channel) {
        super.onSetChannelCfg(state, channel);
        // Only mute and language are copied from the reply into the held channel, and only when
        // the reply carries a channel.
        if (channel != null) {
            mChannel.setMute(channel.getMute());
            mChannel.setLanguageId(channel.getLanguageId());
        }
        // The callback always receives the held channel, not the reply object, so a null reply
        // still reports its state together with the last known values.
        if (mCallback != null) {
            mCallback.onConfigChange(state, mChannel);
        }
    }

    @Override
    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    @Override
    public void setMute(int mute) {
        if (mChannel != null) {
            ICMReqSetChannelCfg body = getConfig();
            body.setMute(mute);
            setChannelCfg(body);
        }
    }

    @Override
    public int getMute() {
        return mChannel != null ? mChannel.getMute() : 0;
    }

    @Override
    public void setLanguage(int langId) {
        if (mChannel != null) {
            ICMReqSetChannelCfg body = getConfig();
            body.setLanguageId(langId);
            setChannelCfg(body);
            ICMLanguageHistory history = new ICMLanguageHistory();
            history.setLangId(langId);
            history.setModifyTime(System.currentTimeMillis());
            // The history row is written when the request is sent, whatever state the later reply
            // has.
            mLanguageDB.insert(history);
        }
    }

    @Override
    public int getLanguage() {
        return mChannel != null ? mChannel.getLanguageId() : 0;
    }

    @Override
    public ArrayList<Integer> getLanguageHistory() {
        List<ICMLanguageHistory> list = mLanguageDB.query();
        // Stays null when no rows exist, so callers get null rather than an empty list; otherwise
        // the ids follow the order that query returns.
        ArrayList<Integer> history = null;
        if (list != null && list.size() > 0) {
            history = new ArrayList<>();
            for (ICMLanguageHistory entry : list) {
                history.add(entry.getLangId());
            }
        }
        return history;
    }

    /**
     * Copies all four current fields, so a caller can change one value and the request still
     * carries the rest. It needs mChannel to be non-null, which every caller checks first.
     */
    private ICMReqSetChannelCfg getConfig() {
        ICMReqSetChannelCfg body = new ICMReqSetChannelCfg();
        body.setMute(mChannel.getMute());
        body.setGid(mChannel.getGid());
        body.setLanguageId(mChannel.getLanguageId());
        body.setDeviceId(mChannel.getDeviceId());
        return body;
    }
}
