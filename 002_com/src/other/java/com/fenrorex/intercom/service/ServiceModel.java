/*
 * Binds to IntercomService when it is built and passes each IService request on to the bound
 * service. It also registers itself as an ICallback, so the service can report results back to it.
 * The binder given to onServiceConnected is cast to IntercomService.ICMBinder to reach the service
 * object, and the callback is registered under this object's class name. Until that connection
 * arrives, or after the service disconnects, each forwarding method returns 10003, returns null or
 * does nothing. All result callbacks here are empty, so subclasses override the ones they need,
 * and destroy must be called to unregister and unbind.
 */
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
import com.fenrorex.intercom.entity.ICMReqSetGName;
import com.fenrorex.logger.Logger;

import java.util.List;

public class ServiceModel implements ICallback, IService {
    protected Context           mContext;
    /**
     * Built from the runtime class, so a subclass is registered and logged under its own simple
     * name rather than as ServiceModel.
     */
    private String              TAG      = getClass().getSimpleName();
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; every forwarding
     * method checks it before use.
     */
    private IntercomService     mService;

    public ServiceModel(Context context) {
        mContext = context;
        // bindService returns before the connection exists, so mService is still null when the
        // constructor returns and requests made at once get 10003 or null.
        connect();
    }

    public void destroy() {
        // The callback is removed only if a connection was made; the unbind runs in both cases.
        if (mService != null) {
            mService.delCallback(TAG);
        }
        disconnect();
    }

    private void connect() {
        Intent i = new Intent(mContext, IntercomService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running, and keeps it alive
        // while this binding lasts.
        mContext.bindService(i, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void disconnect() {
        // Android throws IllegalArgumentException when unbinding a connection that is no longer
        // bound, so destroy may be called only once per instance.
        mContext.unbindService(mConnection);
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only for the ICMBinder that IntercomService returns to a client in
            // its own process.
            mService = ((IntercomService.ICMBinder) service).getService();
            mService.addCallback(TAG, ServiceModel.this);
            Logger.d(TAG + " onServiceConnected");
            // The hook runs after registration, so a subclass can send requests from here and
            // still receive their results.
            ServiceModel.this.onServiceConnected();
        }

        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the service is lost, not on unbind; afterwards the
            // forwarding methods fall back to 10003 or null.
            mService = null;
            Logger.d(TAG + " onServiceDisconnected");
        }
    };

    /**
     * Empty hook for subclasses, called once the service reference and callback registration are
     * in place.
     */
    protected void onServiceConnected() {
    }

    /**
     * No-op: this object keeps no callbacks of its own and registers with the service inside the
     * connection instead.
     */
    @Override
    public void addCallback(String tag, ICallback callback) {
    }

    @Override
    public void delCallback(String tag) {

    }


    @Override
    public void onSendMessage(int state) {

    }

    @Override
    public void onGetInvite(int state, ICMChannel invite) {

    }

    @Override
    public void onOfflineMessage(int state, String msgExt) {

    }

    @Override
    public void onMessage(String gid, ICMMessage msg) {

    }

    @Override
    public void onSetChannelCfg(int state, ICMChannel channel) {

    }

    @Override
    public void onHintMessage(UnreadStack stack) {

    }

    @Override
    public void onNewChannel(int state, ICMChannel channel) {

    }


    @Override
    public void onExitChannel(int retCode, ICMChannel channel) {

    }




    @Override
    public void onJoinChannel(int retCode, ICMChannel channel) {

    }


    @Override
    public void onChannels(int retCode, List<ICMChannel> channels) {

    }

    @Override
    public void onChannel(String gid, ICMChannel channel) {

    }

    @Override
    public int translate(ICMMessage msg) {
        // Returns the service's own result code when bound, and 10003 when not bound; the request
        // methods below follow the same rule.
        return mService!=null?mService.translate(msg):10003;
    }

    @Override
    public void onTranslate(int retCode, ICMMessage msg) {

    }

    @Override
    public int play(ICMMessage msg) {
        return mService!=null?mService.play(msg):10003;
    }



    @Override
    public void onSetGroupName(int state, ICMReqSetGName body) {

    }

    @Override
    public void onNotifyGroupNameChange(ICMReqSetGName body) {

    }


    @Override
    public int getChannels(ICMReqChannel icmReqChannel) {
        return mService!=null?mService.getChannels(icmReqChannel):10003;
    }

    @Override
    public int joinChannel(ICMReqJoin icmReqJoin) {
        return mService!=null?mService.joinChannel(icmReqJoin):10003;
    }

    @Override
    public int newChannel(ICMReqJoin icmReqJoin) {
        return mService!=null?mService.newChannel(icmReqJoin):10003;
    }

    @Override
    public int exitChannel(ICMReqExit icmReqExit) {
        return mService!=null?mService.exitChannel(icmReqExit):10003;
    }


    @Override
    public int getInviteCode(ICMReqInvite icmReqInvite) {
        return mService!=null?mService.getInviteCode(icmReqInvite):10003;
    }

    @Override
    public int getOfflineMessage(ICMReqMessage icmReqMessage) {
        return mService!=null?mService.getOfflineMessage(icmReqMessage):10003;
    }

    @Override
    public int setChannelCfg(ICMReqSetChannelCfg cfg) {
        return mService!=null?mService.setChannelCfg(cfg):10003;
    }



    @Override
    public int sendMessage(ICMMessage msg) {
        return mService!=null?mService.sendMessage(msg):10003;
    }

    @Override
    public int setGroupName(ICMReqSetGName icmReqSetGName) {
        return mService!=null?mService.setGroupName(icmReqSetGName):10003;
    }

    @Override
    public List<ICMMessage> getICMMessages(String gid, long sendTime,int count) {
        // Gives null rather than an empty list while unbound, so callers must check for null; the
        // two query methods below do the same.
        return   mService!=null?mService.getICMMessages(gid,sendTime, count):null;
    }

    @Override
    public List<ICMChannel> getICMChannels() {
        return   mService!=null?mService.getICMChannels():null;
    }

    @Override
    public ICMChannel getICMChannel(String gid) {
        return   mService!=null?mService.getICMChannel(gid):null;
    }

    @Override
    public void setCurrActiveGid(String gid){
         // Ignored while unbound, so the active group is not remembered for a later connection.
         if(mService != null){
             mService.setCurrActiveGid(gid);
         }
    }
}
