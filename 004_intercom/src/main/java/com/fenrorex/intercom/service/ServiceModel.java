package com.fenrorex.intercom.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenrorex.intercom.common.UnreadStack;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.intercom.entity.ICMReqChannel;
import com.fenrorex.intercom.entity.ICMReqExit;
import com.fenrorex.intercom.entity.ICMReqInvite;
import com.fenrorex.intercom.entity.ICMReqJoin;
import com.fenrorex.intercom.entity.ICMReqMessage;
import com.fenrorex.intercom.entity.ICMReqSetChannelCfg;
import com.fenrorex.logger.Logger;

import java.util.List;

/**
 * Binds to IntercomService on construction and forwards calls to it. Binding is asynchronous, so
 * calls made straight after the constructor get the unbound fallback. Subclasses override the
 * empty callback hooks and onServiceConnected.
 */
public class ServiceModel implements ICallback, IService {

    protected Context mContext;
    /**
     * The simple name of the runtime subclass serves as the callback key, so two live instances of
     * one subclass share a key.
     */
    private String TAG = getClass().getSimpleName();
    private IntercomService mService;

    public ServiceModel(Context context) {
        this.mContext = context;
        connect();
    }

    public void destroy() {
        // The callback is removed before unbinding, while the service reference is still usable.
        if (mService != null) {
            mService.delCallback(TAG);
        }
        disconnect();
    }

    private void connect() {
        Intent intent = new Intent(mContext, IntercomService.class);
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void disconnect() {
        mContext.unbindService(mConnection);
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast holds only for the local binder IntercomService returns in this process.
            // The callback is registered before the hook runs, so a request made in the hook has
            // its result delivered here.
            mService = ((IntercomService.ICMBinder) binder).getService();
            mService.addCallback(TAG, ServiceModel.this);
            Logger.d(TAG + " onServiceConnected");
            ServiceModel.this.onServiceConnected();
        }

        // Called when the service connection drops unexpectedly. Forwarded calls return the
        // fallback until BIND_AUTO_CREATE brings the service back and onServiceConnected runs
        // again.
        @Override public void onServiceDisconnected(ComponentName name) {
            mService = null;
            Logger.d(TAG + " onServiceDisconnected");
        }
    };

    /**
     * The first point at which forwarded calls reach the service.
     */
    protected void onServiceConnected() {
    }

    @Override public void onChannel(String gid, ICMChannel channel) {
    }

    @Override public void onChannels(int code, List<ICMChannel> data) {
    }

    @Override public void onNewChannel(int code, ICMChannel data) {
    }

    @Override public void onExitChannel(int code, ICMChannel data) {
    }

    @Override public void onJoinChannel(int code, ICMChannel data) {
    }

    @Override public void onSendMessage(int code) {
    }

    @Override public void onGetInvite(int code, ICMChannel data) {
    }

    @Override public void onOfflineMessage(int code, String lastTag) {
    }

    @Override public void onMessage(String gid, ICMMessage data) {
    }

    @Override public void onSetChannelCfg(int code, ICMChannel data) {
    }

    @Override public void onHintMessage(UnreadStack hints) {
    }

    @Override public void onTranslate(int code, ICMMessage data) {
    }

    /**
     * Empty here, because registration with the service happens in the connection callback.
     */
    @Override public void addCallback(String extra, ICallback callback) {
    }

    @Override public void delCallback(String extra) {
    }

    @Override public int getChannels(ICMReqChannel body) {
        // 10003 is returned by every forwarded int call when no service is bound.
        return mService != null ? mService.getChannels(body) : 10003;
    }

    @Override public int joinChannel(ICMReqJoin body) {
        return mService != null ? mService.joinChannel(body) : 10003;
    }

    @Override public int newChannel(ICMReqJoin body) {
        return mService != null ? mService.newChannel(body) : 10003;
    }

    @Override public int exitChannel(ICMReqExit body) {
        return mService != null ? mService.exitChannel(body) : 10003;
    }

    @Override public int getInviteCode(ICMReqInvite body) {
        return mService != null ? mService.getInviteCode(body) : 10003;
    }

    @Override public int getOfflineMessage(ICMReqMessage body) {
        return mService != null ? mService.getOfflineMessage(body) : 10003;
    }

    @Override public int setChannelCfg(ICMReqSetChannelCfg body) {
        return mService != null ? mService.setChannelCfg(body) : 10003;
    }

    @Override public int sendMessage(ICMMessage body) {
        return mService != null ? mService.sendMessage(body) : 10003;
    }

    @Override public int translate(ICMMessage body) {
        return mService != null ? mService.translate(body) : 10003;
    }

    @Override public void setCurrActiveGid(String gid) {
        if (mService != null) {
            mService.setCurrActiveGid(gid);
        }
    }

    @Override public int play(ICMMessage message) {
        return mService != null ? mService.play(message) : 10003;
    }

    @Override public List<ICMMessage> getICMMessages(String gid, long sendTIme, int count) {
        // Returns null rather than an empty list while unbound. The same applies to the channel
        // queries below.
        return mService != null ? mService.getICMMessages(gid, sendTIme, count) : null;
    }

    @Override public List<ICMChannel> getICMChannels() {
        return mService != null ? mService.getICMChannels() : null;
    }

    @Override public ICMChannel getICMChannel(String gid) {
        return mService != null ? mService.getICMChannel(gid) : null;
    }
}
