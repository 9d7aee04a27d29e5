/*
 * Client-side base class that talks to IntercomService through a local binder. The constructor
 * binds with BIND_AUTO_CREATE. Once connected, the model takes the service from the binder,
 * registers itself as an ICallback under its class name and calls the onServiceConnected hook.
 * Every ICallback method is empty, so a subclass overrides just the results it needs. Every
 * request is forwarded to the service and returns 10003 or null until the connection exists.
 * destroy unregisters and unbinds.
 */
package com.fenrorex.intercom.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenrorex.intercom.common.UnreadStack;
import com.fenrorex.intercom.entity.TeamCreateChannelResponse;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMChannelResponse;
import com.fenrorex.intercom.entity.TeamICMMember;
import com.fenrorex.intercom.entity.TeamICMMessage;
import com.fenrorex.intercom.entity.TeamICMOldChannel;
import com.fenrorex.intercom.entity.TeamICMReqChannel;
import com.fenrorex.intercom.entity.TeamICMReqExit;
import com.fenrorex.intercom.entity.TeamICMReqGlobalMute;
import com.fenrorex.intercom.entity.TeamICMReqGname;
import com.fenrorex.intercom.entity.TeamICMReqInvite;
import com.fenrorex.intercom.entity.TeamICMReqJoin;
import com.fenrorex.intercom.entity.TeamICMReqMemberList;
import com.fenrorex.intercom.entity.TeamICMReqNickname;
import com.fenrorex.intercom.entity.TeamICMReqPrivateChannel;
import com.fenrorex.intercom.entity.TeamICMReqSetChannelCfg;
import com.fenrorex.logger.Logger;

import java.util.List;

public class ServiceModel implements ICallback, IService {

    protected Context mContext;
    /**
     * getClass() yields the runtime subclass, so each subclass registers under its own key; two
     * live instances of the same subclass use the same key.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Set on the main thread by the connection callbacks; null before connection and after an
     * unexpected disconnect.
     */
    private IntercomService mService;

    /**
     * Field initializers run before this body, so mConnection already exists when connect() hands
     * it to bindService. Binding is asynchronous, so the service is not yet available when the
     * constructor returns.
     */
    public ServiceModel(Context context) {
        this.mContext = context;
        connect();
    }

    /**
     * Removes the callback before unbinding so the service stops calling this model. unbindService
     * does not invoke onServiceDisconnected, so mService keeps its reference afterwards.
     */
    public void destroy() {
        if (mService != null) {
            mService.delCallback(TAG);
        }
        disconnect();
    }

    private void connect() {
        Intent intent = new Intent(mContext, IntercomService.class);
        // BIND_AUTO_CREATE starts the service if it is not running and keeps it alive while this
        // binding lasts.
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void disconnect() {
        mContext.unbindService(mConnection);
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast holds only for an IntercomService.ICMBinder returned within the same
            // process.
            mService = ((IntercomService.ICMBinder) binder).getService();
            mService.addCallback(TAG, ServiceModel.this);
            Logger.d(TAG + " onServiceConnected");
            // Runs after registration, so a subclass can issue requests from the hook and receive
            // their results through its overridden callbacks.
            ServiceModel.this.onServiceConnected();
        }

        @Override public void onServiceDisconnected(ComponentName name) {
            // Requests now return 10003 or null until the system reconnects, which runs
            // onServiceConnected and registers again.
            mService = null;
            Logger.d(TAG + " onServiceDisconnected");
        }
    };

    /**
     * Empty hook for subclasses; called each time the binding connects.
     */
    protected void onServiceConnected() {
    }

    /**
     * This and every other ICallback method below are empty; a result the subclass does not
     * override is ignored.
     */
    @Override public void onChannel(String gid, TeamICMChannelResponse channel) {
    }

    @Override public void onChannels(int code, List<TeamICMChannel> data) {
    }

    @Override public void onNewChannel(int code, TeamCreateChannelResponse data) {
    }

    @Override public void onExitChannel(int code, TeamICMOldChannel data) {
    }

    @Override public void onJoinChannel(int code, TeamCreateChannelResponse data) {
    }

    @Override public void onSendMessage(int code) {
    }

    @Override public void onGetInvite(int code, TeamCreateChannelResponse data) {
    }

    @Override public void onOfflineMessage(int code, String gid) {
    }

    @Override public void onMessage(String gid, TeamICMMessage data) {
    }

    @Override public void onSetChannelCfg(int code, TeamICMOldChannel data) {
    }

    @Override public void onHintMessage(UnreadStack hints) {
    }

    @Override public void onTranslate(int code, TeamICMMessage data) {
    }

    @Override public void onSetChannelQuick(int code, boolean quick) {
    }

    @Override public void onGlobalMute(int code) {
    }

    @Override public void onMemberList(int code, List<TeamICMMember> members) {
    }

    @Override public void onPrivateChannel(int code, TeamICMChannel channel) {
    }

    @Override public void onSetNickname(int code) {
    }

    @Override public void onSetFriendNickname(int code) {
    }

    @Override public void onSetGname(int code) {
    }

    @Override public void onTeanNameUpdateNotify(int code, TeamICMChannel channel) {
    }

    @Override public void onCreateMapPen() {
    }

    @Override public void onMapPenData() {
    }

    @Override public void onSendMsgFailed(String msg) {
    }

    /**
     * Empty, so registering other callbacks through the model has no effect; only the model itself
     * is registered, in onServiceConnected.
     */
    @Override public void addCallback(String extra, ICallback callback) {
    }

    @Override public void delCallback(String extra) {
    }

    /**
     * Every int request here returns 10003 while mService is null, and the request is then not
     * sent.
     */
    @Override public int getChannels(TeamICMReqChannel body) {
        return mService != null ? mService.getChannels(body) : 10003;
    }

    @Override public int joinChannel(TeamICMReqJoin body) {
        return mService != null ? mService.joinChannel(body) : 10003;
    }

    @Override public int newChannel(TeamICMReqJoin body) {
        return mService != null ? mService.newChannel(body) : 10003;
    }

    @Override public int exitChannel(TeamICMReqExit body) {
        return mService != null ? mService.exitChannel(body) : 10003;
    }

    @Override public int getInviteCode(TeamICMReqInvite body) {
        return mService != null ? mService.getInviteCode(body) : 10003;
    }

    @Override public int getOfflineMessage(TeamICMReqChannel body) {
        return mService != null ? mService.getOfflineMessage(body) : 10003;
    }

    @Override public int setChannelCfg(TeamICMReqSetChannelCfg body) {
        return mService != null ? mService.setChannelCfg(body) : 10003;
    }

    @Override public int sendMessage(TeamICMMessage body) {
        return mService != null ? mService.sendMessage(body) : 10003;
    }

    @Override public int translate(TeamICMMessage body) {
        return mService != null ? mService.translate(body) : 10003;
    }

    /**
     * With no service, the active group id is not set and nothing reports it.
     */
    @Override public void setCurrActiveGid(String gid) {
        if (mService != null) {
            mService.setCurrActiveGid(gid);
        }
    }

    @Override public int play(TeamICMMessage message) {
        return mService != null ? mService.play(message) : 10003;
    }

    /**
     * Returns null, not an empty list, while unbound.
     */
    @Override public List<TeamICMMessage> getICMMessages(String gid, long startId, int count) {
        return mService != null ? mService.getICMMessages(gid, startId, count) : null;
    }

    @Override public List<TeamICMChannel> getICMChannels() {
        return mService != null ? mService.getICMChannels() : null;
    }

    @Override public TeamICMChannel getICMChannel(String gid) {
        return mService != null ? mService.getICMChannel(gid) : null;
    }

    @Override public int setGlobalMute(TeamICMReqGlobalMute body) {
        return mService != null ? mService.setGlobalMute(body) : 10003;
    }

    @Override public int setChannelQuick(String deviceId, String gid, boolean quick) {
        return mService != null ? mService.setChannelQuick(deviceId, gid, quick) : 10003;
    }

    @Override public int getMemberList(TeamICMReqMemberList body) {
        return mService != null ? mService.getMemberList(body) : 10003;
    }

    @Override public int createPrivateChannel(TeamICMReqPrivateChannel body) {
        return mService != null ? mService.createPrivateChannel(body) : 10003;
    }

    @Override public int setNickName(TeamICMReqNickname body) {
        return mService != null ? mService.setNickName(body) : 10003;
    }

    @Override public int setFriendNickName(TeamICMReqNickname body) {
        return mService != null ? mService.setFriendNickName(body) : 10003;
    }

    @Override public int setGname(TeamICMReqGname body) {
        return mService != null ? mService.setGname(body) : 10003;
    }
}
