/*
 * Carries out the settings screen's channel requests on top of ServiceModel and turns their
 * replies into callback events. The presenter first hands over the current channel with
 * setChannel. Exit, mute, language and quick requests then read its gid and settings, and do
 * nothing while no channel is held. Each request returns a state at once, and a non-zero state
 * goes to the callback straight away. The later reply arrives through the matching override, which
 * calls the superclass and then forwards to the callback.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;

import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.database.TeamICMChannelDB;
import com.fenrorex.intercom.database.TeamICMLanguageDB;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMLanguageHistory;
import com.fenrorex.intercom.entity.TeamICMOldChannel;
import com.fenrorex.intercom.entity.TeamICMReqExit;
import com.fenrorex.intercom.entity.TeamICMReqSetChannelCfg;
import com.fenrorex.intercom.service.ServiceModel;

import java.util.ArrayList;
import java.util.List;

public class ICMSettingModel extends ServiceModel implements ICMSettingContract.IICMSettingModel {

    private ICallback mCallback;
    private TeamICMChannel mChannel;
    private TeamICMLanguageDB mLanguageDB;
    private TeamICMChannelDB mChannelDB;

    public ICMSettingModel(Context context) {
        super(context);

        mLanguageDB = new TeamICMLanguageDB(context);
        mChannelDB = new TeamICMChannelDB(context);
    }

    public void onDestroy() {
        destroy();
    }

    @Override
    public void setChannel(TeamICMChannel channel) {
        this.mChannel = channel;
    }

    @Override
    public void exitChannel() {
        if (mChannel != null) {
            TeamICMReqExit body = new TeamICMReqExit();
            body.setDeviceId(ICMUtils.getDeviceId(mContext));
            body.setGid(mChannel.getGid());

            int state = exitChannel(body);

            // a non-zero state means the request failed immediately
            if (state != 0)
                if (mCallback != null)
                    mCallback.onExitChannel(state, null);
        }
    }

    @Override
    public void onExitChannel(int status, TeamICMOldChannel body) {
        // The immediate-failure path in exitChannel passes a null body to this same callback
        // method, so callbacks must accept a null body.
        super.onExitChannel(status, body);

        if (mCallback != null)
            mCallback.onExitChannel(status, body);
    }

    /**
     * Only mute and language are copied from the reply into the held channel. The callback
     * receives the reply body.
     */
    @Override
    public void onSetChannelCfg(int status, TeamICMOldChannel body) {
        super.onSetChannelCfg(status, body);

        if (body != null) {
            mChannel.setMute(body.getMute());
            mChannel.setLanguageId(body.getLanguageId());
        }

        if (mCallback != null)
            mCallback.onConfigChange(status, body);

    }

    @Override
    public void setCallback(ICallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void setMute(int mute) {
        if (mChannel != null) {
            // Only mute changes, because getConfig copies the other fields: for a channel with
            // mute 0 and language 3, setMute(1) sends mute 1, language 3 and the same gid.
            TeamICMReqSetChannelCfg body  = getConfig();
            body.setMute(mute);
            setChannelCfg(body);
        }
    }

    @Override
    public int getMute() {
        // 0 is also returned when no channel is held, so it cannot be told apart from a stored
        // mute of 0.
        return mChannel != null ? mChannel.getMute() : 0;
    }

    @Override
    public void setLanguage(int langId) {
        if (mChannel != null) {
            TeamICMReqSetChannelCfg body = getConfig();
            body.setLanguageId(langId);
            setChannelCfg(body);

            // The history row is written as soon as the request is sent, before any reply confirms
            // it, stamped with the current time in milliseconds.
            TeamICMLanguageHistory history = new TeamICMLanguageHistory();
            history.setLangId(langId);
            history.setModifyTime(System.currentTimeMillis());
            mLanguageDB.insert(history);
        }
    }

    @Override
    public int getLanguage() {
        return mChannel != null ? mChannel.getLanguageId() : 0;
    }

    @Override
    public ArrayList<Integer> getLanguageHistory() {
        List<TeamICMLanguageHistory> list = mLanguageDB.query();

        ArrayList<Integer> history  = null;
        // Returns null, not an empty list, when the table yields nothing. Otherwise it holds the
        // language ids in the order the query returns them.
        if (list != null && list.size() > 0) {
            history = new ArrayList<>();
            for (TeamICMLanguageHistory row : list) {
                history.add(row.getLangId());
            }
        }
        return history;
    }

    /**
     * Requires mChannel to be non-null, which both callers check first. Each request restates the
     * full current configuration from the held channel.
     */
    private TeamICMReqSetChannelCfg getConfig() {
        TeamICMReqSetChannelCfg body  = new TeamICMReqSetChannelCfg();
        body.setMute(mChannel.getMute());
        body.setGid(mChannel.getGid());
        body.setLanguageId(mChannel.getLanguageId());
        body.setDeviceId(ICMUtils.getDeviceId(mContext));
        return body;
    }

    /**
     * The reply comes back through onSetChannelQuick.
     */
    @Override
    public void setQuick(boolean isQuick) {
        if (mChannel != null) {
            int state = setChannelQuick(ICMUtils.getDeviceId(mContext), mChannel.getGid(), isQuick);
            // An immediate failure is reported with the requested isQuick value, in the same shape
            // as a later reply.
            if (state != 0 && mCallback != null)
                mCallback.onChannelQuick(state, isQuick);
        }
    }

    @Override
    public void onSetChannelQuick(int status, boolean isQuick) {
        super.onSetChannelQuick(status, isQuick);
        if (mCallback != null)
            mCallback.onChannelQuick(status, isQuick);
    }

    @Override
    public void updateDBQuick(TeamICMChannel channel) {
        // Writes the whole channel object through insertOrUpdate, not only its quick flag.
        mChannelDB.insertOrUpdate(channel);
    }
}
