package com.fenrorex.intercom.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenrorex.intercom.common.ICMEventMSG;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.common.Intercom;
import com.fenrorex.intercom.common.UnreadStack;
import com.fenrorex.intercom.database.ICMChannelDB;
import com.fenrorex.intercom.database.ICMMessageDB;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.intercom.entity.ICMReqChannel;
import com.fenrorex.intercom.entity.ICMReqExit;
import com.fenrorex.intercom.entity.ICMReqInvite;
import com.fenrorex.intercom.entity.ICMReqJoin;
import com.fenrorex.intercom.entity.ICMReqMessage;
import com.fenrorex.intercom.entity.ICMReqSetChannelCfg;
import com.fenrorex.intercom.entity.MessageTags;
import com.fenrorex.intercom.model.PrefsModel;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.common.Constant;
import com.fenrorex.universal.entity.http.BaseMsg;
import com.fenrorex.universal.entity.http.BaseReply;
import com.fenrorex.universal.entity.push.Packet;
import com.fenrorex.universal.gson.GsonFactory;
import com.fenrorex.universal.push.IMPush;
import com.fenrorex.universal.push.IPushCallback;
import com.fenrorex.universal.push.mpush.MPushHelper;
import com.fenrorex.universal.thread.TimeoutManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class IntercomService extends Service implements IService {
    private String              TAG             = getClass().getSimpleName();
    private String              mActiveGid;                             // 当前处于活动状态的gid(非活动状态的gid消息会有未读角标)
    private UnreadStack         mUnreadStack;                           // 未读消息角标的堆栈
    private List<ICMChannel>    mChannels;                              // 频道队列
    private String              mCurrActiveChannelGid;                  // 当前正处于活动状态的gid

    private ICMPlayer           mPlayer;
    private ICMMessageDB        mMessageDB;             // 消息的数据库的操作
    private ICMChannelDB        mChannelDB;             // 频道的数据库的操作
    /**
     * Maps gid to the send time of the newest message seen since the service started. It only
     * feeds the five-minute separator check.
     */
    private Map<String, Long>   lastMessage;                       // 每个频道最新一条信息的map缓存
    private boolean             isAudioEnabled;                             // 是否对所有频道进行语音播放的功能开关

    /**
     * A concurrent map lets callbacks be added or removed while a push or timeout thread is
     * iterating, without ConcurrentModificationException.
     */
    private Map<String, ICallback>mCallbacks             = null;    // 消息的回调队列
    private TimeoutManager<Token> timeoutManager;                   // 超时处理管理的handler
    private IMPush              mPush;                              // 推送的入口
    /**
     * Counter for the second Token value. It restarts at 0 on each onCreate.
     */
    private AtomicInteger       mSession      = new AtomicInteger(); // session序列

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new ICMBinder();
    }

    public class ICMBinder extends Binder {

        public IntercomService getService() {
            return IntercomService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSession.set(0);
        // The callback map must exist before any push, timeout or EventBus event can dispatch,
        // since setError and the handlers iterate it.
        mCallbacks = new ConcurrentHashMap<>();
        mUnreadStack = UnreadStack.build(getApplicationContext());
        mPlayer = new ICMPlayer();
        mPlayer.start();
        isAudioEnabled = PrefsModel.isAudioEnabled(this);
        initChannels();
        initMessages();
        initTimeoutManager();
        initPush();
        // EventBus is registered last, so events arrive only after the player, channels and unread
        // stack exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != mPush) {
            mPush.delCallback(TAG);
        }
        // Both registrations made under TAG are removed, so a destroyed service receives no more
        // push events.
        MPushHelper.INSTANCE.delCallback(TAG);
        mPlayer.destroy();
    }

    @Override
    public void addCallback(String tag, ICallback callback) {
        mCallbacks.put(tag, callback);
    }

    @Override
    public void delCallback(String tag) {
        mCallbacks.remove(tag);
    }

    @Override
    public int getChannels(ICMReqChannel body) {
        // The local copy is pushed to callbacks with code 0 first. The server list follows in
        // handlerChannles.
        refreshChannels();
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.findlist", 100);
    }

    @Override
    public int joinChannel(ICMReqJoin body) {
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.join", 101);
    }

    @Override
    public int newChannel(ICMReqJoin body) {
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.create", 102);
    }

    @Override
    public int exitChannel(ICMReqExit body) {
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.exit", 103);
    }

    @Override
    public int getInviteCode(ICMReqInvite body) {
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.applyinvitationcode", 104);
    }

    @Override
    public int getOfflineMessage(ICMReqMessage body) {
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.getofflinemessage", 105);
    }

    @Override
    public int setChannelCfg(ICMReqSetChannelCfg body) {
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.setprivateconfiguration", 106);
    }

    @Override
    public int sendMessage(ICMMessage body) {
        // The send time is set before sending, because addMessage uses it both for the five-minute
        // separator check and as the channel's latest time.
        body.setSendTime(System.currentTimeMillis());
        int s = putPacket(body, "com.fenrorex.mpush.plugins.intercom.plus.chat", 107);
        // A failed send is reported through setError, and the message is not stored.
        if (s == 0) { // 发送成功，才添加到已发送的栏目中
            addMessage(body, false);
        }
        return s;
    }

    @Override
    public List<ICMMessage> getICMMessages(String gid, long id, int count) {
        return mMessageDB.query(gid, id, count);
    }

    @Override
    public List<ICMChannel> getICMChannels() {
        return mChannels;
    }

    /**
     * Entries without a gid are skipped, and a null gid never matches. The search is linear over
     * the current list.
     */
    @Override
    public ICMChannel getICMChannel(String gid) {
        int size = mChannels == null ? 0 : mChannels.size();
        if (size > 0) {
            for (ICMChannel t : mChannels) {
                String g = t.getGid();
                if (!TextUtils.isEmpty(g) && t.getGid().equals(gid)) {
                    return t;
                }
            }
        }
        return null;
    }


    @Override
    public int play(ICMMessage data) {
        // Stopping and clearing first makes this message the only item in the playlist.
        mPlayer.stopAndClear();
        mPlayer.addPlaylist(data);
        return 0;
    }

    @Override
    public int translate(ICMMessage data) {
        return putTranslate(data);
    }

    ///////////////////////////////////////////////////////////////////////////
    //                                                                       //
    //                          私有方法（private）                           //
    //                                                                       //
    ///////////////////////////////////////////////////////////////////////////
    private void getOfflineMessage() {
        ICMReqMessage req = new ICMReqMessage();
        req.setDeviceId(ICMUtils.getDeviceId(this));
        getOfflineMessage(req);
    }

    private void initChannels() {
        mChannelDB = new ICMChannelDB(getApplicationContext());
        mChannels = mChannelDB.query();
        mActiveGid = PrefsModel.getActiveChannel(this);
    }

    private void initMessages() {
        mMessageDB = new ICMMessageDB(getApplicationContext());
        lastMessage = new ConcurrentHashMap<>();
    }

    private void initTimeoutManager() {
        timeoutManager = new TimeoutManager<>(new TimeoutManager.ICallback<Token>() {
            @Override
            public void onTimeout(Token o) {
                IntercomService.this.setError(o, 1006);
            }
        });
    }

    private void initPush() {
        // mPush is set only on connect, and putPacket reports 10003 until then.
        MPushHelper.INSTANCE.addCallback(TAG, new MPushHelper.ICallback() {
            @Override
            public void onConnected(IMPush push) {
                mPush = push;
                mPush.addCallback(TAG, pushCallback);
            }

            @Override
            public void onDisconnected() {
                mPush.delCallback(TAG);
                mPush = null;
            }
        });
    }

    private int putTranslate(ICMMessage data) {
        BaseMsg<ICMMessage> body = new BaseMsg<>(data);
        Packet<BaseMsg<ICMMessage>> packet = new Packet<>("iq", "com.fenrorex.mpush.plugins.intercom.plus.recognitiontranslation", null, null, "1.0.0", body);

        MessageTags tags = new MessageTags();
        tags.setGid(data.getGid());
        tags.setUniqueId(data.getUniqueId());
        // The tags carry gid and uniqueId so that a timeout or send failure (case 108 in setError)
        // can still tell callbacks which message failed to translate. 30000 ms gives translation a
        // longer wait than the default.
        Token token = new Token(108, tags);
        token.setTimeoutMs(30000);
        return putPacket(token, packet);
    }

    private int putPacket(Token token, Packet packet) {
        // 10003 is returned and reported through setError when no push connection has been handed
        // over by initPush yet, or after a disconnect.
        int ret = 10003;
        if (null != mPush) {
            String s = GsonFactory.getGson().toJson(packet);
            Logger.i("send push : " + s);
            ret = mPush.sendPush(s.getBytes(Constant.PUSH_ENCODE));
        }
        // A timeout is armed only for a packet that was actually sent. A send failure reports its
        // code right away through setError instead of waiting for 1006.
        if (ret == 0) {
            timeoutManager.addTask(token, token.getTimeoutMs());
        } else {
            Logger.w("send push error : " + ret);
            setError(token, ret);
        }
        return ret;
    }

    /**
     * The session argument is a request code from 100 to 107, with 108 used for translation. Each
     * code pairs with one callback branch in setError and one cancel in the matching reply
     * handler. The second Token value comes from the running counter in getSession.
     */
    private <T> int putPacket(T data, String query, int session) {
        BaseMsg<T> body = new BaseMsg<>(data);
        Packet<BaseMsg<T>> packet = new Packet<>("iq", query, null, null, "1.0.0", body);
        Token token = new Token(session, getSession());
        return putPacket(token, packet);
    }

    private IPushCallback pushCallback = new SimplePushCallback() {

        @Override
        public void onReceivePush(IMPush push, int session, Packet packet) {
            if (packet != null) {
                IntercomService.this.parserPacket(packet);
            }
        }

        @Override
        public void onBind(boolean result, String xid) {
            super.onBind(result, xid);
            // Offline messages are fetched each time binding succeeds, so anything missed while
            // disconnected is pulled in.
            if (result) {
                IntercomService.this.getOfflineMessage();
            }
        }
    };

    /**
     * The packet body arrives as an untyped object, so it is written back to JSON with fastjson
     * and read again with Gson into the requested generic type. A null body gives null, which the
     * handlers report as code 1002.
     */
    private final <T> T parserBody(Object o, Type type) {
        T t = null;
        if (null != o) {
            String ret = JSON.toJSONString(o);
            Logger.i("receive push : " + ret);
            t = GsonFactory.getGson().fromJson(ret, type);
        }
        return t;
    }

    private void parserPacket(Packet packet) {
        // Only "iq" packets are handled, and unknown queries are ignored. The chat.receive and
        // realtimepush queries are server-initiated and carry BaseMsg without a reply code.
        if ("iq".equals(packet.getMsgName())) {
            String query = packet.getQuery();
            Object body = packet.getBody();
            if ("com.fenrorex.mpush.plugins.intercom.findlist".equals(query)) {
                Type type = new TypeToken<BaseReply<List<ICMChannel>>>() {
                }.getType();
                BaseReply<List<ICMChannel>> reply = parserBody(body, type);
                handlerChannles(reply);
            } else if ("com.fenrorex.mpush.plugins.intercom.plus.chat".equals(query)) {
                Type type = new TypeToken<BaseReply>() {
                }.getType();
                BaseReply reply = parserBody(body, type);
                handlerSendMessage(reply);
            } else if ("com.fenrorex.mpush.plugins.intercom.create".equals(query)) {
                Type type = new TypeToken<BaseReply<ICMChannel>>() {
                }.getType();
                BaseReply<ICMChannel> reply = parserBody(body, type);
                handlerCreateChannel(reply);
            } else if ("com.fenrorex.mpush.plugins.intercom.exit".equals(query)) {
                Type type = new TypeToken<BaseReply<ICMChannel>>() {
                }.getType();
                BaseReply<ICMChannel> reply = parserBody(body, type);
                handlerExitChannel(reply);
            } else if ("com.fenrorex.mpush.plugins.intercom.applyinvitationcode".equals(query)) {
                Type type = new TypeToken<BaseReply<ICMChannel>>() {
                }.getType();
                BaseReply<ICMChannel> reply = parserBody(body, type);
                handlerGetInvita(reply);
            } else if ("com.fenrorex.mpush.plugins.intercom.join".equals(query)) {
                Type type = new TypeToken<BaseReply<ICMChannel>>() {
                }.getType();
                BaseReply<ICMChannel> reply = parserBody(body, type);
                handlerJoinChannel(reply);
            } else if ("com.fenrorex.mpush.plugins.intercom.setprivateconfiguration".equals(query)) {
                Type type = new TypeToken<BaseReply<ICMChannel>>() {
                }.getType();
                BaseReply<ICMChannel> reply = parserBody(body, type);
                handlerSetChannelCfg(reply);
            } else if ("com.fenrorex.mpush.plugins.intercom.getofflinemessage".equals(query)) {
                Type type = new TypeToken<BaseReply<List<ICMMessage>>>() {
                }.getType();
                BaseReply<List<ICMMessage>> reply = parserBody(body, type);
                handlerGetMessage(reply);
            } else if ("com.fenrorex.mpush.plugins.intercom.plus.chat.receive".equals(query)) {
                Type type = new TypeToken<BaseMsg<ICMMessage>>() {
                }.getType();
                BaseMsg<ICMMessage> reply = parserBody(body, type);
                handlerRecvMessage(reply);
            } else if ("com.fenrorex.mpush.plugins.intercom.realtimepush".equals(query)) {
                Type type = new TypeToken<BaseMsg<ICMChannel>>() {
                }.getType();
                BaseMsg<ICMChannel> reply = parserBody(body, type);
                handlerRefreshChannel(reply);
            } else if ("com.fenrorex.mpush.plugins.intercom.plus.recognitiontranslation".equals(query)) {
                Type type = new TypeToken<BaseReply<ICMMessage>>() {
                }.getType();
                BaseReply<ICMMessage> reply = parserBody(body, type);
                handlerTranslate(reply);
            }
        }
    }


    private void handlerTranslate(BaseReply<ICMMessage> reply) {
        if (reply != null) {
            int code = reply.getCode();
            // The server reports success as 8000. Every handler maps it to 0, so callbacks see 0
            // as the only success code.
            if (code == 8000) {
                code = 0;
            }
            if (code == 0) {
                ICMMessage message = reply.getBody();
                if (message != null) {
                    // The translation is stored only if the message already exists locally.
                    // Callbacks are still told the code and body either way.
                    ICMMessage cache = mMessageDB.queryById(message.getUniqueId());
                    if (cache != null) {
                        cache.setTarget(message.getTarget());
                        mMessageDB.update(cache);
                    }
                }
            }
            for (Map.Entry<String, ICallback> callback : mCallbacks.entrySet()) {
                callback.getValue().onTranslate(code, reply.getBody());
            }
        }
    }

    /**
     * Null entries and entries without a gid are dropped, since getICMChannel and the database are
     * keyed on gid. A null or empty input leaves the list empty.
     */
    private List<ICMChannel> toChannels(List<ICMChannel> list) {
        if (null == mChannels) {
            mChannels = new ArrayList<>();
        }
        mChannels.clear();
        int size = list == null ? 0 : list.size();
        if (size > 0) {
            for (ICMChannel t : list) {
                if (null != t && !TextUtils.isEmpty(t.getGid())) {
                    mChannels.add(t);
                }
            }
        }
        return mChannels;
    }

    private void handlerRefreshChannel(BaseMsg<ICMChannel> reply) {
        if (reply != null) {
            ICMChannel mChannel = reply.getBody();
            if (mChannel != null) {
                for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                    c.getValue().onChannel(mChannel.getGid(), mChannel);
                }
            }

        }
    }

    private void handlerChannles(BaseReply<List<ICMChannel>> reply) {
        // 1002 is what callbacks receive when the reply body could not be parsed into a reply at
        // all.
        int code = 1002;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            if (code == 0) {
                // toChannels clears and refills the current list instance. A list obtained earlier
                // from getICMChannels changes along with it.
                mChannels = toChannels(reply.getBody());
                mChannelDB.insert(mChannels);
            }
            timeoutManager.cancel(new Token(100));
        }
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onChannels(code, mChannels);
        }
    }

    private void handlerSendMessage(BaseReply reply) {
        int code = 1002;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            timeoutManager.cancel(new Token(107));
        }
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onSendMessage(code);
        }
    }

    private void handlerCreateChannel(BaseReply<ICMChannel> reply) {
        int code = 1002;
        ICMChannel channel = null;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            if (code == 0) {
                channel = reply.getBody();
                if (null != channel) {
                    // Validity is in seconds and the timestamp in milliseconds. For example,
                    // validity 3600 gives now + 3,600,000 ms.
                    channel.setTimestamp(System.currentTimeMillis() + channel.getValidity() * 1000);
                    mChannelDB.insertOrUpdate(channel);
                    refreshChannels();
                }
            }
            timeoutManager.cancel(new Token(102));
        }
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onNewChannel(code, channel);
        }
    }

    private void handlerExitChannel(BaseReply<ICMChannel> reply) {
        int code = 1002;
        ICMChannel t = null;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            timeoutManager.cancel(new Token(103));
            if (code == 0) {
                t = reply.getBody();
                if (t != null) {
                    // Messages are removed along with the channel row, so no messages stay behind
                    // for a gid that is no longer listed.
                    mMessageDB.deleteChannel(t.getGid());
                    mChannelDB.delete(t.getGid());
                    refreshChannels();
                }
            }
        }
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onExitChannel(code, t);
        }
    }

    private void handlerGetInvita(BaseReply<ICMChannel> reply) {
        int code = 1002;
        ICMChannel t = null;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            if (code == 0) {
                t = reply.getBody();
                if (t != null) {
                    // Only a channel already stored locally gets the new code and expiry.
                    // Callbacks still receive the reply body when no local row exists.
                    t.setTimestamp(System.currentTimeMillis() + t.getValidity() * 1000);
                    ICMChannel c = mChannelDB.query(t.getGid());
                    if (c != null) {
                        c.setValidity(t.getValidity());
                        c.setTimestamp(t.getTimestamp());
                        c.setInvitationCode(t.getInvitationCode());
                        mChannelDB.update(c);
                        refreshChannels();
                    }
                }
            }
            timeoutManager.cancel(new Token(104));
        }
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onGetInvite(code, t);
        }
    }

    private void handlerJoinChannel(BaseReply<ICMChannel> reply) {
        int code = 1002;
        ICMChannel t = null;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            if (code == 0) {
                t = reply.getBody();
                if (null != t) {
                    mChannelDB.insertOrUpdate(t);
                    refreshChannels();
                }
            }
            timeoutManager.cancel(new Token(101));
        }
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onJoinChannel(code, t);
        }
    }

    private void handlerSetChannelCfg(BaseReply<ICMChannel> reply) {
        int code = 1002;
        ICMChannel t = null;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            timeoutManager.cancel(new Token(106));
            if (code == 0) {
                t = reply.getBody();
                if (null != t) {
                    ICMChannel mChannel = getICMChannel(t.getGid());
                    if (mChannel != null) {
                        mChannel.copyConfig(t);
                    }
                    mChannelDB.insertOrUpdate(mChannel);
                    refreshChannels();
                }
            }
        }
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onSetChannelCfg(code, t);
        }
    }

    private void handlerGetMessage(BaseReply<List<ICMMessage>> reply) {
        int code = 1002;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            if (code == 0) {
                List<ICMMessage> list = reply.getBody();
                addOfflineMessage(list);
            }
            timeoutManager.cancel(new Token(105));
        }
        // On success, callbacks are fired per channel inside addOfflineMessage. A successful reply
        // with no messages fires no callback here.
        if (code != 0) {
            for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                c.getValue().onOfflineMessage(code, null);
            }
        }

    }

    private void handlerRecvMessage(BaseMsg<ICMMessage> reply) {
        if (null != reply) {
            ICMMessage push = reply.getBody();
            if (null != push) {
                addMessage(push, true);
            }
        }
    }

    /**
     * Reports a failure or timeout to the callback that matches the request code. Translation
     * errors carry a stub message built from the token's tags, or null if the token has no tags.
     */
    private void setError(Token token, int errorCode) {
        if (mCallbacks != null && token != null) {
            int session = token.getSession();
            MessageTags tags = token.getTags();
            switch (session) {
                case 100:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onChannels(errorCode, null);
                    }
                    break;
                case 101:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onJoinChannel(errorCode, null);
                    }
                    break;
                case 102:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onNewChannel(errorCode, null);
                    }
                    break;
                case 103:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onExitChannel(errorCode, null);
                    }
                    break;
                case 104:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onGetInvite(errorCode, null);
                    }
                    break;
                case 105:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onOfflineMessage(errorCode, null);
                    }
                    break;
                case 106:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onSetChannelCfg(errorCode, null);
                    }
                    break;
                case 107:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onSendMessage(errorCode);
                    }
                    break;
                case 108:
                    ICMMessage data = null;
                    if (tags != null) {
                        data = new ICMMessage();
                        data.setGid(tags.getGid());
                        data.setUniqueId(tags.getUniqueId());
                    }
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onTranslate(errorCode, data);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    private int getSession() {
        return mSession.incrementAndGet();
    }

    /**
     * A null gid never matches, and nothing is active until a channel has been set.
     */
    private boolean isActiveGid(String gid) {
        return mActiveGid != null && mActiveGid.equals(gid);
    }

    private void refreshChannels() {
        mChannels = mChannelDB.query();
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onChannels(0, mChannels);
        }
    }

    private boolean isRunning() {
        Intercom intercom = Intercom.build();
        return intercom.isRunning();
    }

    @Subscribe
    public void onEventBusMSG(ICMEventMSG msg) {
        int session = msg.getSession();
        switch (session) {
            case 2: // 进入频道
                String gid = msg.getChannel();
                setActiveChannel(gid);
                break;

            case 1: // 对语音开关的处理
                // The content must be a Boolean, or the cast throws. Turning audio off also drops
                // anything already queued.
                isAudioEnabled = (boolean) msg.getContent();
                if (!isAudioEnabled && mPlayer != null) {
                    mPlayer.stopAndClear();
                }
                break;
            case 3: // 对讲未运行时清理播放器
                if (!isRunning() && mPlayer != null) {
                    mPlayer.stopAndClear();
                }
                break;

            case 8: // 对语音开关的处理
                isAudioEnabled = (boolean) msg.getContent();
                if (!isAudioEnabled && mPlayer != null) {
                    mPlayer.stopAndClear();
                }
                break;
            case 4: // 暂停/继续播放
                boolean isStart = (boolean) msg.getContent();
                if (mPlayer != null) {
                    if (isStart) {
                        mPlayer.pause();
                    } else {
                        mPlayer.resume();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * True only when the channel already has a cached last time and this one comes 300000 ms (five
     * minutes) or more later. The cache lives in memory, so the first message for a gid after the
     * service starts never gets a separator.
     */
    private boolean isTimeout(String gid) {
        boolean res = false;
        Long l = lastMessage.get(gid);
        if (l != null && System.currentTimeMillis() - l >= 300000L) {
            res = true;
        }
        return res;
    }

    private void addTimeMessage(String gid, long time) {
        ICMMessage message = new ICMMessage();
        message.setSendTime(time);
        message.setGid(gid);
        message.setMsgType(2);
        mMessageDB.insert(message);
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onMessage(gid, message);
        }
    }

    /**
     * Message types are 0 for sent, 1 for received and 2 for time separators. The separator check
     * must run before lastMessage is updated, or it would compare the message against itself.
     */
    private void addMessage(ICMMessage message, boolean isRemoteMsg) {
        String gid = message.getGid();
        if (isTimeout(gid)) {
            addTimeMessage(gid, message.getSendTime());
        }
        // Only received messages for a channel other than the active one set the unread flag and
        // go onto the unread stack.
        boolean isActive = isActiveGid(gid);
        if (isRemoteMsg) {
            message.setMsgType(1);
            if (!isActive) {
                PrefsModel.setHasUnreadMessage(this, true);
            }
        } else {
            message.setMsgType(0);
        }
        lastMessage.put(gid, message.getSendTime());
        long id = mMessageDB.insert(message);
        // The database id is set back on the same object, so callbacks and the player see the
        // stored row's id.
        message.setId(id);

        // 接收播放的逻辑：系统开关打开且频道未设免打扰的情况，才播放活动频道收到的语音
        if (isRunning() && isAudioEnabled && isRemoteMsg && isActive) {
            ICMChannel channel = getICMChannel(gid);
            if (channel != null && channel.getMute() == 0) {
                mPlayer.addPlaylist(message);
            }
        }
        if (!isActive) {
            mUnreadStack.push(gid);
        }
        // onHintMessage is sent only when the unread stack changed, that is for an inactive
        // channel.
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onMessage(gid, message);
            if (!isActive) {
                c.getValue().onHintMessage(mUnreadStack);
            }
        }


    }

    /**
     * Offline messages are grouped by gid, and null messages or messages without a gid are
     * skipped. Each group is stored in send-time order, with a time separator (type 2) inserted
     * wherever the gap to the previous message is at least five minutes. Returns true if any group
     * was stored.
     */
    private boolean addOfflineMessage(List<ICMMessage> list) {
        boolean res = false;
        int size = list == null ? 0 : list.size();
        if (size > 0) {
            Map<String, List<ICMMessage>> mapMessages = new HashMap<>();
            for (ICMMessage temp : list) {
                String gid = temp != null ? temp.getGid() : null;
                if (!TextUtils.isEmpty(gid)) {
                    List<ICMMessage> mtemp = mapMessages.get(gid);
                    if (mtemp == null) {
                        mtemp = new ArrayList<>();
                    }
                    mtemp.add(temp);
                    mapMessages.put(gid, mtemp);
                }
            }

            for (Map.Entry<String, List<ICMMessage>> c : mapMessages.entrySet()) {
                if (c == null) {
                    continue;
                }
                List<ICMMessage> messages = c.getValue();
                size = messages == null ? 0 : messages.size();
                if (size > 0) {
                    res = true;
                    // This comparison avoids subtracting the two longs, so large time differences
                    // cannot overflow the int result.
                    Collections.sort(messages, new Comparator<ICMMessage>() {
                        @Override
                        public int compare(ICMMessage o1, ICMMessage o2) {
                            long t1 = o1.getSendTime();
                            long t2 = o2.getSendTime();
                            return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
                        }
                    });
                } else {
                    continue;
                }
                // Starting from 0 means the first message of each group always gets a separator.
                // For example, messages at 10:00, 10:03 and 10:09 get separators before 10:00 and
                // 10:09.
                long mSendTime = 0;
                for (int i = 0; i < size; i++) {
                    ICMMessage message = messages.get(i);
                    if (message.getSendTime() - mSendTime >= 300000L) {
                        ICMMessage temp = new ICMMessage();
                        temp.setSendTime(message.getSendTime());
                        temp.setGid(message.getGid());
                        temp.setMsgType(2);
                        mMessageDB.insert(temp);
                    }
                    mSendTime = message.getSendTime();
                    mMessageDB.insert(message);
                }
                for (Map.Entry<String, ICallback> callback : mCallbacks.entrySet()) {
                    // One callback is fired per channel. The group is non-empty here, so get(0)
                    // exists.
                    callback.getValue().onOfflineMessage(0, messages.get(0).getGid());
                }
            }
        }
        return res;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////  活跃对象      //////////////////////////////////////
/////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void setCurrActiveGid(String gid) {
        mCurrActiveChannelGid = gid;
    }

    /**
     * The player is cleared only when switching to a different channel. Re-entering the same
     * channel keeps the current playback.
     */
    private void setActiveChannel(String gid) {
        if (!isActiveGid(gid)) {
            mPlayer.stopAndClear();
        }
        mActiveGid = gid;
        mUnreadStack.remove(gid);
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onHintMessage(mUnreadStack);
        }
        // The app-wide unread flag is cleared only once no channel has unread messages left.
        if (mUnreadStack.size() <= 0) {
            PrefsModel.setHasUnreadMessage(this, false);
        }
        Logger.d("setActiveChannel : " + gid);
    }

}
