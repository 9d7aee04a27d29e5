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

    /**
     * Releases the resources held by the service base class through destroy.
     */
    public void onDestroy() {
        destroy();
    }

    @Override
    public void setChannel(ICMChannel channel) {
        this.mChannel = channel;
    }

    /**
     * Does nothing until setChannel has been called. A zero state means the outcome arrives later
     * through onExitChannel.
     */
    @Override
    public void exitChannel() {
        if (mChannel != null) {
            ICMReqExit body = new ICMReqExit();
            body.setDeviceId(mChannel.getDeviceId());
            body.setGid(mChannel.getGid());

            int state = exitChannel(body);

            // a non-zero state means the request failed immediately
            if (state != 0)
                if (mCallback != null)
                    mCallback.onExitChannel(state, mChannel);
        }
    }

    @Override
    public void onExitChannel(int status, ICMChannel body) {
        super.onExitChannel(status, body);

        if (mCallback != null)
            mCallback.onExitChannel(status, body);
    }

    /**
     * Only mute and language are copied from the reply into the held channel. The callback
     * receives the held channel even when the reply body is null.
     */
    @Override
    public void onSetChannelCfg(int status, ICMChannel body) {
        super.onSetChannelCfg(status, body);

        if (body != null) {
            mChannel.setMute(body.getMute());
            mChannel.setLanguageId(body.getLanguageId());
        }

        if (mCallback != null)
            mCallback.onConfigChange(status, mChannel);

    }

    @Override
    public void setCallback(ICallback callback) {
        this.mCallback = callback;
    }

    /**
     * Sends the full current configuration with mute replaced. The held channel is not changed
     * here, so getMute returns the old value until onSetChannelCfg runs.
     */
    @Override
    public void setMute(int mute) {
        if (mChannel != null) {
            ICMReqSetChannelCfg body  = getConfig();
            body.setMute(mute);
            setChannelCfg(body);
        }
    }

    @Override
    public int getMute() {
        return mChannel != null ? mChannel.getMute() : 0;
    }

    /**
     * The history row is written right after the request is sent, without waiting for the reply,
     * so it is recorded even if the change fails.
     */
    @Override
    public void setLanguage(int langId) {
        if (mChannel != null) {
            ICMReqSetChannelCfg body = getConfig();
            body.setLanguageId(langId);
            setChannelCfg(body);

            ICMLanguageHistory history = new ICMLanguageHistory();
            history.setLangId(langId);
            mLanguageDB.insert(history);
        }
    }

    @Override
    public int getLanguage() {
        return mChannel != null ? mChannel.getLanguageId() : 0;
    }

    @Override
    public ArrayList<Integer> getLanguageHistory() {
        // Returns null when the query yields null or no rows; otherwise ids are kept in query
        // order, duplicates included.
        List<ICMLanguageHistory> list = mLanguageDB.query();

        ArrayList<Integer> history  = null;
        if (list != null && list.size() > 0) {
            history = new ArrayList<>();
            for (ICMLanguageHistory temp : list) {
                history.add(temp.getLangId());
            }
        }
        return history;
    }

    /**
     * Requires mChannel to be non-null; every caller checks this first.
     */
    private ICMReqSetChannelCfg getConfig() {
        ICMReqSetChannelCfg body  = new ICMReqSetChannelCfg();
        body.setMute(mChannel.getMute());
        body.setGid(mChannel.getGid());
        body.setLanguageId(mChannel.getLanguageId());
        body.setDeviceId(mChannel.getDeviceId());
        return body;
    }
}
