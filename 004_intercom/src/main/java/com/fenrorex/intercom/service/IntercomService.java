/*
 * Runs the intercom core of the process: it sends channel and message requests to a server as "iq"
 * packets over the push connection and routes each reply, chosen by its query string, to a handler
 * that updates the channel and message databases and notifies every registered ICallback. Each
 * sent request is tracked by a Token in a TimeoutManager; the reply handler cancels it, and a
 * timeout or a send failure goes through setError to the callback that matches the request code.
 * Received messages are stored with time separators after gaps of five minutes or more. They are
 * played when their channel is active and audio is on, or else marked as unread. Only the first
 * instance, kept in sCore, initialises and does this work, and EventBus events switch the active
 * channel and control playback.
 */
package com.fenrorex.intercom.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.common.Intercom;
import com.fenrorex.intercom.common.TeamICMEventMSG;
import com.fenrorex.intercom.common.UnreadStack;
import com.fenrorex.intercom.database.TeamICMChannelDB;
import com.fenrorex.intercom.database.TeamICMMessageDB;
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

/**
 * Every request method returns the result of handing the packet to the push connection, where 0
 * means only that it was sent. The server's answer or a timeout arrives later through the
 * ICallback methods, and a send failure is reported both as the return value and at once through a
 * callback.
 */
public class IntercomService extends Service implements IService {
    private String              TAG             = getClass().getSimpleName();
    /**
     * Loaded from PrefsModel in initChannels and replaced in setActiveChannel; addMessage compares
     * each message's gid with it to choose between playback and an unread badge.
     */
    private String              mActiveGid;                             // 当前处于活动状态的gid(非活动状态的gid消息会有未读角标)
    /**
     * addMessage pushes the gid of a received message from an inactive channel, and
     * setActiveChannel removes the gid of the channel being entered.
     */
    private UnreadStack         mUnreadStack;                           // 未读消息角标的堆栈
    /**
     * Replaced as a whole by refreshChannels from the database, but refilled in place by
     * toChannels; getICMChannels hands out this very list.
     */
    private List<TeamICMChannel>    mChannels;                              // 频道队列
    private String              mCurrActiveChannelGid;                  // 当前正处于活动状态的gid

    private ICMPlayer           mPlayer;
    private TeamICMMessageDB        mMessageDB;             // 消息的数据库的操作
    private TeamICMChannelDB        mChannelDB;             // 频道的数据库的操作
    /**
     * Holds the send time of the latest message per gid and is filled only in addMessage. It lives
     * only in memory, so after each creation the first message of a channel never gets a time
     * separator from isTimeout.
     */
    private Map<String, Long>   lastMessage;                       // 每个频道最新一条信息的map缓存
    /**
     * Read from PrefsModel at creation and changed afterwards only by the EventBus events;
     * handlerGlobalMute writes the preference but not this field.
     */
    private boolean             isAudioEnabled;                             // 是否对所有频道进行语音播放的功能开关

    /**
     * Keyed by tag, so a second addCallback with the same tag replaces the earlier callback. It
     * stays null on an instance whose onCreate returned early, which is why setError checks it.
     */
    private Map<String, ICallback>mCallbacks             = null;    // 消息的回调队列
    /**
     * Keeps one entry per request that left successfully; reply handlers cancel it, and expiry
     * calls setError with code 1006.
     */
    private TimeoutManager<Token> timeoutManager;                   // 超时处理管理的handler
    /**
     * Set when MPushHelper reports a connection and cleared on disconnect; while it is null,
     * putPacket sends nothing and returns 10003.
     */
    private IMPush              mPush;                              // 推送的入口
    /**
     * Supplies the second value of each request Token through getSession; the first request of an
     * instance gets 1.
     */
    private AtomicInteger       mSession      = new AtomicInteger(); // session序列
    /**
     * The one instance that does the work in this process: the first one created, whether Android
     * started it or TeamMessageService asked for it. Later instances bind to it and do nothing
     * themselves, so each push is handled, stored and played once.
     */
    private static IntercomService sCore;

    /**
     * Creates the core by hand when none exists: the new object gets the application context and
     * then runs onCreate, which stores it in sCore. onCreate takes the same class lock again,
     * which Java allows on the same thread. For example, the first call builds the core and every
     * later call returns that same object until onDestroy clears it.
     */
    public static synchronized IntercomService getCore(Context context) {
        if (sCore == null) {
            IntercomService service = new IntercomService();
            service.attachBaseContext(context.getApplicationContext());
            service.onCreate();
        }
        return sCore;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made for each bind, but its getService resolves to the shared core
        // rather than to this instance.
        return new ICMBinder();
    }

    public class ICMBinder extends Binder {

        public IntercomService getService() {
            // This instance serves only as a Context here, because getCore keeps just its
            // application context.
            return getCore(IntercomService.this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The check and the assignment share the class lock with getCore, so only one instance can
        // become the core. A later instance returns here with all its fields still null and must
        // only be used through its binder.
        synchronized (IntercomService.class) {
            if (sCore != null) {
                return;
            }
            sCore = this;
        }
        // The databases, player and timeout manager are built before initPush because push
        // callbacks may arrive right after registration and use all of them.
        mSession.set(0);
        mCallbacks = new ConcurrentHashMap<>();
        mUnreadStack = UnreadStack.build(getApplicationContext());
        mPlayer = new ICMPlayer();
        mPlayer.start();
        // The audio switch is read once here; afterwards only EventBus events change it.
        isAudioEnabled = PrefsModel.isAudioEnabled(this);
        // Stored channels are loaded before any server reply, so getICMChannels has data right
        // away.
        initChannels();
        initMessages();
        initTimeoutManager();
        // initPush comes last, after all the state that the reply handlers use.
        initPush();
        // Registration lets onEventBusMSG receive TeamICMEventMSG; onDestroy unregisters only for
        // the core.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the core tears down shared state; any other instance has nothing registered and
        // returns here.
        synchronized (IntercomService.class) {
            if (sCore != this) {
                return;
            }
            // Clearing sCore lets the next getCore or onCreate build a fresh core.
            sCore = null;
        }
        EventBus.getDefault().unregister(this);
        // mPush is null when the connection dropped before destruction, so the callback is removed
        // only from a live connection.
        if (null != mPush) {
            mPush.delCallback(TAG);
        }
        MPushHelper.INSTANCE.delCallback(TAG);
        // The player thread started in onCreate is stopped here.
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
    public int getChannels(TeamICMReqChannel body) {
        // Callbacks first get the stored list through onChannels with code 0, and the server list
        // follows later in handlerChannles.
        refreshChannels();
        return putPacket(body, ICMConstant.PUSH_QUERY_CHANNEL_LIST_NEW, ICMConstant.SESSION_GET_CHANNEL);
    }

    @Override
    public int joinChannel(TeamICMReqJoin body) {
        return putPacket(body, ICMConstant.PUSH_QUERY_JOIN_INTERCOM, ICMConstant.SESSION_JOIN_INTERCOM);
    }

    @Override
    public int newChannel(TeamICMReqJoin body) {
        return putPacket(body, ICMConstant.PUSH_QUERY_CREATE_INTERCOM, ICMConstant.SESSION_CREATE_INTERCOM);
    }

    @Override
    public int exitChannel(TeamICMReqExit body) {
        return putPacket(body, ICMConstant.PUSH_QUERY_EXIT_CHANNEL, ICMConstant.SESSION_EXIT_CHANNEL);
    }

    @Override
    public int getInviteCode(TeamICMReqInvite body) {
        return putPacket(body, ICMConstant.PUSH_QUERY_GET_INVITA, ICMConstant.SESSION_GET_INVITA);
    }

    @Override
    public int getOfflineMessage(TeamICMReqChannel body) {
        return putPacket(body, ICMConstant.PUSH_QUERY_GET_MESSAGE, ICMConstant.SESSION_GET_MESSAGE);
    }

    @Override
    public int setChannelCfg(TeamICMReqSetChannelCfg body) {
        return putPacket(body, ICMConstant.PUSH_QUERY_SET_CHANNELCFG, ICMConstant.SESSION_SET_CHANNELCFG);
    }

    @Override
    public int sendMessage(TeamICMMessage body) {
        // The send time is set before serialising so the packet and the locally stored copy carry
        // the same time, which addMessage also uses for time separators.
        body.setSendTime(System.currentTimeMillis());
        int ret = putPacket(body, ICMConstant.PUSH_QUERY_SEND_MESSAGE, ICMConstant.SESSION_SEND_MESSAGE);
        // A return of 0 means only that the push layer accepted the bytes; the server's verdict
        // arrives later through handlerSendMessage and onSendMessage.
        if (ret == 0) { // 发送成功，才添加到已发送的栏目中
            addMessage(body, false);
        }
        return ret;
    }

    @Override
    public List<TeamICMMessage> getICMMessages(String gid, long id, int count) {
        // How id and count select the page is decided by TeamICMMessageDB.query.
        return mMessageDB.query(gid, id, count);
    }

    @Override
    public List<TeamICMChannel> getICMChannels() {
        // This is the live list; refreshChannels later swaps in a new list, so a reference kept by
        // a caller can go stale.
        return mChannels;
    }

    @Override
    public TeamICMChannel getICMChannel(String gid) {
        // Linear scan that skips channels with an empty gid; it returns null when the list is null
        // or empty, when gid is null, or when no channel matches.
        int size = mChannels == null ? 0 : mChannels.size();
        if (size > 0) {
            for (TeamICMChannel t : mChannels) {
                String g = t.getGid();
                if (!TextUtils.isEmpty(g) && t.getGid().equals(gid)) {
                    return t;
                }
            }
        }
        return null;
    }


    @Override
    public int play(TeamICMMessage data) {
        // Clearing first means only the given message is queued, replacing anything playing; the
        // return is always 0.
        mPlayer.stopAndClear();
        mPlayer.addPlaylist(data);
        return 0;
    }

    @Override
    public int translate(TeamICMMessage data) {
        // Translation has its own sender so the token can carry the message identity and a longer
        // timeout.
        return putTranslate(data);
    }

    @Override
    public int setGlobalMute(TeamICMReqGlobalMute body) {
        return putPacket(body, ICMConstant.PUSH_QUERY_SET_GLOBALMUTE, ICMConstant.SESSION_SET_GLOBALMUTE);
    }

    @Override
    public int setChannelQuick(String deviceId, String gid, boolean quick) {
        // No request type exists for this call, so the body is a map with the keys deviceId, gid
        // and quick.
        Map<String, Object> body = new HashMap<>();
        body.put("deviceId", deviceId);
        body.put("gid", gid);
        body.put("quick", quick);
        return putPacket(body, ICMConstant.PUSH_QUERY_SET_CHANNELQUICK, ICMConstant.SESSION_SET_CHANNELQUICK);
    }

    @Override
    public int getMemberList(TeamICMReqMemberList body) {
        return putPacket(body, ICMConstant.PUSH_QUERY_GET_MEMBERLIST, ICMConstant.SESSION_GET_MEMBERLIST);
    }

    @Override
    public int createPrivateChannel(TeamICMReqPrivateChannel body) {
        return putPacket(body, ICMConstant.PUSH_QUERY_CREATEPRIVATECHANNEL, ICMConstant.SESSION_CREATEPRIVATECHANNEL);
    }

    @Override
    public int setNickName(TeamICMReqNickname body) {
        return putPacket(body, ICMConstant.PUSH_QUERY_SET_NICKNAME, ICMConstant.SESSION_SET_NICKNAME);
    }

    @Override
    public int setFriendNickName(TeamICMReqNickname body) {
        return putPacket(body, ICMConstant.PUSH_QUERY_SET_FRIEND_NICKNAME, ICMConstant.SESSION_SET_FRIEND_NICKNAME);
    }

    @Override
    public int setGname(TeamICMReqGname body) {
        return putPacket(body, ICMConstant.PUSH_QUERY_SET_GNAME, ICMConstant.SESSION_SET_GNAME);
    }

    /**
     * Sends any query of ICMConstant with its session id (TeamMessageService's entry).
     */
    public int pushIQMessage(String query, Object body, int session) {
        return putPacket(body, query, session);
    }

    ///////////////////////////////////////////////////////////////////////////
    //                                                                       //
    //                          私有方法（private）                           //
    //                                                                       //
    ///////////////////////////////////////////////////////////////////////////
    private void getOfflineMessage() {
        // Offline messages are requested for this device; the reply is handled by
        // handlerGetMessage.
        TeamICMReqChannel req = new TeamICMReqChannel();
        req.setDeviceId(ICMUtils.getDeviceId(this));
        getOfflineMessage(req);
    }

    private void initChannels() {
        mChannelDB = new TeamICMChannelDB(getApplicationContext());
        mChannels = mChannelDB.query();
        mActiveGid = PrefsModel.getActiveChannel(this);
    }

    private void initMessages() {
        mMessageDB = new TeamICMMessageDB(getApplicationContext());
        // Starts empty on each creation, so isTimeout returns false for every channel until
        // addMessage has seen a message there.
        lastMessage = new ConcurrentHashMap<>();
    }

    private void initTimeoutManager() {
        // A timeout goes through the same setError path as a failed send, only with code 1006.
        timeoutManager = new TimeoutManager<>(new TimeoutManager.ICallback<Token>() {
            @Override
            public void onTimeout(Token token) {
                IntercomService.this.setError(token, 1006);
            }
        });
    }

    private void initPush() {
        // MPushHelper reports connection changes; on each connection the packet callback is
        // attached to the new IMPush under this class's TAG.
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

    private int putTranslate(TeamICMMessage data) {
        BaseMsg<TeamICMMessage> body = new BaseMsg<>(data);
        // The packet has the same form as in the generic putPacket, with message name "iq" and
        // version "1.0.0".
        Packet<BaseMsg<TeamICMMessage>> packet = new Packet<>("iq", ICMConstant.PUSH_QUERY_TRANSLATE_MESSAGE, null, null, "1.0.0", body);

        MessageTags tags = new MessageTags();
        tags.setGid(data.getGid());
        tags.setUniqueId(data.getUniqueId());
        // The tags carry gid and uniqueId so that a timeout or send failure (its case in setError)
        // can still tell callbacks which message failed to translate. 30000 ms gives translation a
        // longer wait than the default.
        Token token = new Token(ICMConstant.SESSION_TRANSLATE_MESSAGE, tags);
        token.setTimeoutMs(30000);
        return putPacket(token, packet);
    }

    private int putPacket(Token token, Packet packet) {
        // Kept when there is no push connection, so the caller and the callbacks see 10003.
        int ret = 10003;
        if (null != mPush) {
            // Gson writes the packet, and its bytes use the Constant.PUSH_ENCODE charset.
            String json = GsonFactory.getGson().toJson(packet);
            Logger.i("send push : " + json);
            ret = mPush.sendPush(json.getBytes(Constant.PUSH_ENCODE));
        }
        if (ret == 0) {
            // Only a request that left gets a timeout entry, with the token's own timeout.
            timeoutManager.addTask(token, token.getTimeoutMs());
        } else {
            Logger.w("send push error : " + ret);
            // A failure is reported through the callbacks at once as well as returned, so a
            // listener sees every outcome in one place.
            setError(token, ret);
        }
        return ret;
    }

    /**
     * The session argument is a request code from 100 to 116 (ICMConstant.SESSION_*), with 108 used
     * for translation. Each code pairs with one callback branch in setError and one cancel in the
     * matching reply handler. The second Token value comes from the running counter in getSession.
     */
    private <T> int putPacket(T data, String query, int session) {
        BaseMsg<T> body = new BaseMsg<>(data);
        Packet<BaseMsg<T>> packet = new Packet<>("iq", query, null, null, "1.0.0", body);
        // The token pairs the request code with a fresh counter value from getSession.
        Token token = new Token(session, getSession());
        return putPacket(token, packet);
    }

    /**
     * Receives every packet from the push connection and the result of binding to it.
     */
    private IPushCallback pushCallback = new SimplePushCallback() {

        @Override
        public void onReceivePush(IMPush push, int session, Packet packet) {
            // Null packets are dropped; all others go to parserPacket on the push layer's thread.
            if (packet != null) {
                IntercomService.this.parserPacket(packet);
            }
        }

        @Override
        public void onBind(boolean result, String xid) {
            super.onBind(result, xid);
            // Each successful bind, including one after a reconnect, asks the server again for the
            // messages missed while offline.
            if (result) {
                IntercomService.this.getOfflineMessage();
            }
        }
    };

    /**
     * The body arrives as a generic object, so it is written to JSON text with fastjson and read
     * back by Gson into the reply type the caller names. A null body yields null, which the
     * handlers mostly turn into code 1002.
     */
    private final <T> T parserBody(Object body, Type type) {
        T t = null;
        if (null != body) {
            String json = JSON.toJSONString(body);
            Logger.i("receive push : " + json);
            t = GsonFactory.getGson().fromJson(json, type);
        }
        return t;
    }

    private void parserPacket(Packet packet) {
        // Only "iq" packets are handled; other message names, and queries not listed below, are
        // ignored without any callback.
        if ("iq".equals(packet.getMsgName())) {
            String query = packet.getQuery();
            Object body = packet.getBody();
            if (ICMConstant.PUSH_QUERY_CHANNEL_LIST_NEW.equals(query)) {
                Type type = new TypeToken<BaseReply<TeamICMChannelResponse>>() {
                }.getType();
                BaseReply<TeamICMChannelResponse> reply = parserBody(body, type);
                handlerChannles(reply);
            } else if (ICMConstant.PUSH_QUERY_SEND_MESSAGE.equals(query) || ICMConstant.PUSH_QUERY_TEAM_CHAT_SEND.equals(query)) {
                Type type = new TypeToken<BaseReply>() {
                }.getType();
                BaseReply reply = parserBody(body, type);
                handlerSendMessage(reply);
            } else if (ICMConstant.PUSH_QUERY_CREATE_INTERCOM.equals(query)) {
                Type type = new TypeToken<BaseReply<TeamCreateChannelResponse>>() {
                }.getType();
                BaseReply<TeamCreateChannelResponse> reply = parserBody(body, type);
                handlerCreateChannel(reply);
            } else if (ICMConstant.PUSH_QUERY_EXIT_CHANNEL.equals(query) || ICMConstant.PUSH_DISSOLUTION.equals(query)) {
                Type type = new TypeToken<BaseReply<TeamICMOldChannel>>() {
                }.getType();
                BaseReply<TeamICMOldChannel> reply = parserBody(body, type);
                handlerExitChannel(reply, ICMConstant.PUSH_DISSOLUTION.equals(query) ? ICMConstant.SESSION_DISSOLUTION : ICMConstant.SESSION_EXIT_CHANNEL);
            } else if (ICMConstant.PUSH_QUERY_GET_INVITA.equals(query)) {
                Type type = new TypeToken<BaseReply<TeamCreateChannelResponse>>() {
                }.getType();
                BaseReply<TeamCreateChannelResponse> reply = parserBody(body, type);
                handlerGetInvita(reply);
            } else if (ICMConstant.PUSH_QUERY_JOIN_INTERCOM.equals(query)) {
                Type type = new TypeToken<BaseReply<TeamCreateChannelResponse>>() {
                }.getType();
                BaseReply<TeamCreateChannelResponse> reply = parserBody(body, type);
                handlerJoinChannel(reply);
            } else if (ICMConstant.PUSH_QUERY_SET_CHANNELCFG.equals(query)) {
                Type type = new TypeToken<BaseReply<TeamICMOldChannel>>() {
                }.getType();
                BaseReply<TeamICMOldChannel> reply = parserBody(body, type);
                handlerSetChannelCfg(reply);
            } else if (ICMConstant.PUSH_QUERY_GET_MESSAGE.equals(query)) {
                Type type = new TypeToken<BaseReply<List<TeamICMMessage>>>() {
                }.getType();
                BaseReply<List<TeamICMMessage>> reply = parserBody(body, type);
                handlerGetMessage(reply);
            } else if (ICMConstant.PUSH_QUERY_RECV_MESSAGE.equals(query) || ICMConstant.PUSH_QUERY_TEAM_CHAT_RECEIVE.equals(query)) {
                Type type = new TypeToken<BaseMsg<TeamICMMessage>>() {
                }.getType();
                BaseMsg<TeamICMMessage> reply = parserBody(body, type);
                handlerRecvMessage(reply);
            } else if (ICMConstant.PUSH_QUERY_REFRESH_CHANNEL.equals(query)) {
                // A server-initiated channel refresh, also a BaseMsg without a reply code, so no
                // request is waiting for it.
                Type type = new TypeToken<BaseMsg<TeamICMChannelResponse>>() {
                }.getType();
                BaseMsg<TeamICMChannelResponse> reply = parserBody(body, type);
                handlerRefreshChannel(reply);
            } else if (ICMConstant.PUSH_QUERY_TRANSLATE_MESSAGE.equals(query)) {
                Type type = new TypeToken<BaseReply<TeamICMMessage>>() {
                }.getType();
                BaseReply<TeamICMMessage> reply = parserBody(body, type);
                handlerTranslate(reply);
            } else if (ICMConstant.PUSH_QUERY_SET_GLOBALMUTE.equals(query)) {
                Type type = new TypeToken<BaseReply<TeamICMReqGlobalMute>>() {
                }.getType();
                BaseReply<TeamICMReqGlobalMute> reply = parserBody(body, type);
                handlerGlobalMute(reply);
            } else if (ICMConstant.PUSH_QUERY_SET_CHANNELQUICK.equals(query)) {
                Type type = new TypeToken<BaseReply<TeamICMChannel>>() {
                }.getType();
                BaseReply<TeamICMChannel> reply = parserBody(body, type);
                handlerSetQuick(reply);
            } else if (ICMConstant.PUSH_QUERY_GET_MEMBERLIST.equals(query)) {
                Type type = new TypeToken<BaseReply<List<TeamICMMember>>>() {
                }.getType();
                BaseReply<List<TeamICMMember>> reply = parserBody(body, type);
                handlerMemberList(reply);
            } else if (ICMConstant.PUSH_QUERY_CREATEPRIVATECHANNEL.equals(query)) {
                Type type = new TypeToken<BaseReply<TeamICMChannel>>() {
                }.getType();
                BaseReply<TeamICMChannel> reply = parserBody(body, type);
                handlerPrivateChannel(reply);
            } else if (ICMConstant.PUSH_QUERY_SET_NICKNAME.equals(query)
                    || ICMConstant.PUSH_QUERY_SET_FRIEND_NICKNAME.equals(query)
                    || ICMConstant.PUSH_QUERY_SET_GNAME.equals(query)) {
                Type type = new TypeToken<BaseReply>() {
                }.getType();
                BaseReply reply = parserBody(body, type);
                handlerSetName(query, reply);
            } else if (ICMConstant.PUSH_UPDATE_TEAM_NOTIFY.equals(query)) {
                Type type = new TypeToken<BaseMsg<TeamICMChannel>>() {
                }.getType();
                BaseMsg<TeamICMChannel> reply = parserBody(body, type);
                handlerNameNotify(reply);
            }
        }
    }


    /**
     * A null reply is ignored entirely, so no callback fires and the pending token runs out into
     * setError. Code 8000 is treated the same as 0.
     */
    private void handlerTranslate(BaseReply<TeamICMMessage> reply) {
        if (reply != null) {
            int code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            if (code == 0) {
                TeamICMMessage message = reply.getBody();
                if (message != null) {
                    // The translation is stored only on a message already in the database, matched
                    // by uniqueId; callbacks still receive the reply body either way.
                    TeamICMMessage cache = mMessageDB.queryById(message.getUniqueId());
                    if (cache != null) {
                        cache.setTarget(message.getTarget());
                        mMessageDB.update(cache);
                    }
                }
            }
            // The cancel token is rebuilt from the body's gid and uniqueId, the same tags
            // putTranslate attached, so a reply without a body leaves the timeout running.
            if (reply.getBody() != null) {
                MessageTags tags = new MessageTags();
                tags.setGid(reply.getBody().getGid());
                tags.setUniqueId(reply.getBody().getUniqueId());
                timeoutManager.cancel(new Token(ICMConstant.SESSION_TRANSLATE_MESSAGE, tags));
            }
            for (Map.Entry<String, ICallback> callback : mCallbacks.entrySet()) {
                callback.getValue().onTranslate(code, reply.getBody());
            }
        }
    }

    /**
     * Refills the shared list in place, dropping null entries and entries with an empty gid, and
     * returns that same list. A null or empty input leaves mChannels empty.
     */
    private List<TeamICMChannel> toChannels(List<TeamICMChannel> list) {
        if (null == mChannels) {
            mChannels = new ArrayList<>();
        }
        mChannels.clear();
        int size = list == null ? 0 : list.size();
        if (size > 0) {
            for (TeamICMChannel t : list) {
                if (null != t && !TextUtils.isEmpty(t.getGid())) {
                    mChannels.add(t);
                }
            }
        }
        return mChannels;
    }

    /**
     * Handles a channel list pushed by the server: memory and database are refilled, each callback
     * gets onChannel with the quick gid and the response, and refreshChannels then reports the
     * stored list with code 0.
     */
    private void handlerRefreshChannel(BaseMsg<TeamICMChannelResponse> reply) {
        if (reply != null) {
            TeamICMChannelResponse channel = reply.getBody();
            if (channel != null) {
                // Whether insert replaces or keeps older rows depends on TeamICMChannelDB.
                mChannelDB.insert(toChannels(ICMUtils.convertResponse(channel)));
                for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                    c.getValue().onChannel(channel.getQuickgId(), channel);
                }
                refreshChannels();
            }

        }
    }

    /**
     * Code 1002 stands for a missing reply and 8000 counts as 0. On success the server list
     * replaces memory and database; on failure callbacks still get the current cached list with
     * the error code.
     */
    private void handlerChannles(BaseReply<TeamICMChannelResponse> reply) {
        int code = 1002;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            if (code == 0) {
                mChannels = toChannels(ICMUtils.convertResponse(reply.getBody()));
                mChannelDB.insert(mChannels);
            }
            // The timeout is cancelled whenever a reply arrived, successful or not.
            timeoutManager.cancel(new Token(ICMConstant.SESSION_GET_CHANNEL));
        }
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onChannels(code, mChannels);
        }
    }

    /**
     * The message itself was stored when it was sent, so only the code goes to callbacks.
     */
    private void handlerSendMessage(BaseReply reply) {
        int code = 1002;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            timeoutManager.cancel(new Token(ICMConstant.SESSION_SEND_MESSAGE));
        }
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onSendMessage(code);
        }
    }

    /**
     * A successful create also returns the channel, which is stored or updated locally before
     * callbacks see it.
     */
    private void handlerCreateChannel(BaseReply<TeamCreateChannelResponse> reply) {
        int code = 1002;
        TeamCreateChannelResponse channel = null;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            if (code == 0) {
                channel = reply.getBody();
                if (null != channel) {
                    // The expiry is now plus validity seconds in milliseconds; for example, a
                    // validity of 600 at a current time of 1,000,000 gives 1,600,000.
                    channel.setTimestamp(System.currentTimeMillis() + channel.getValidity() * 1000);
                    mChannelDB.insertOrUpdate(ICMUtils.convertCreateIntercomResponse(channel));
                    refreshChannels();
                }
            }
            timeoutManager.cancel(new Token(ICMConstant.SESSION_CREATE_INTERCOM));
        }
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onNewChannel(code, channel);
        }
    }

    /**
     * The session argument is SESSION_EXIT_CHANNEL or SESSION_DISSOLUTION, so one handler serves
     * both the user's own exit and a dissolved channel.
     */
    private void handlerExitChannel(BaseReply<TeamICMOldChannel> reply, int session) {
        int code = 1002;
        TeamICMOldChannel t = null;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            timeoutManager.cancel(new Token(session));
            if (code == 0) {
                t = reply.getBody();
                if (t != null) {
                    // On success the channel's messages and its channel row are deleted before
                    // refreshChannels reports the shorter list.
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

    /**
     * On success the reply carries the invite data and its validity in seconds, which becomes an
     * absolute expiry time.
     */
    private void handlerGetInvita(BaseReply<TeamCreateChannelResponse> reply) {
        int code = 1002;
        TeamCreateChannelResponse t = null;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            if (code == 0) {
                t = reply.getBody();
                if (t != null) {
                    // Only a channel already stored locally gets the new code expiry.
                    // Callbacks still receive the reply body when no local row exists.
                    t.setTimestamp(System.currentTimeMillis() + t.getValidity() * 1000);
                    TeamICMChannel c = mChannelDB.query(t.getGid());
                    if (c != null) {
                        c.setTimestamp(t.getTimestamp());
                        mChannelDB.update(c);
                        refreshChannels();
                    }
                }
            }
            timeoutManager.cancel(new Token(ICMConstant.SESSION_GET_INVITA));
        }
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onGetInvite(code, t);
        }
    }

    /**
     * insertOrUpdate lets a join of a channel that is already stored update its row instead of
     * duplicating it.
     */
    private void handlerJoinChannel(BaseReply<TeamCreateChannelResponse> reply) {
        int code = 1002;
        TeamCreateChannelResponse t = null;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            if (code == 0) {
                t = reply.getBody();
                if (null != t) {
                    mChannelDB.insertOrUpdate(ICMUtils.convertCreateIntercomResponse(t));
                    refreshChannels();
                }
            }
            timeoutManager.cancel(new Token(ICMConstant.SESSION_JOIN_INTERCOM));
        }
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onJoinChannel(code, t);
        }
    }

    /**
     * Only a channel that is in the in-memory list takes the new mute and language values, though
     * refreshChannels runs on every successful reply with a body.
     */
    private void handlerSetChannelCfg(BaseReply<TeamICMOldChannel> reply) {
        int code = 1002;
        TeamICMOldChannel t = null;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            timeoutManager.cancel(new Token(ICMConstant.SESSION_SET_CHANNELCFG));
            if (code == 0) {
                t = reply.getBody();
                if (null != t) {
                    // getICMChannel returns the object held in mChannels, so the change is made on
                    // the cached object before it is written.
                    TeamICMChannel channel = getICMChannel(t.getGid());
                    if (channel != null) {
                        channel.setMute(t.getMute());
                        channel.setLanguageId(t.getLanguageId());
                        mChannelDB.insertOrUpdate(channel);
                    }
                    refreshChannels();
                }
            }
        }
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onSetChannelCfg(code, t);
        }
    }

    /**
     * Success is reported per channel by addOfflineMessage, so callbacks get nothing here for a
     * successful reply, and nothing at all when the list is empty.
     */
    private void handlerGetMessage(BaseReply<List<TeamICMMessage>> reply) {
        int code = 1002;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            if (code == 0) {
                List<TeamICMMessage> list = reply.getBody();
                addOfflineMessage(list);
            }
            timeoutManager.cancel(new Token(ICMConstant.SESSION_GET_MESSAGE));
        }
        if (code != 0) {
            // Failure is reported once, with a null gid.
            for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                c.getValue().onOfflineMessage(code, null);
            }
        }

    }

    private void handlerGlobalMute(BaseReply<TeamICMReqGlobalMute> reply) {
        int code = 1002;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            if (code == 0 && reply.getBody() != null) {
                // A globalMute of 0 stores audio as enabled; any other value stores it as
                // disabled.
                PrefsModel.setAudioEnabled(this, reply.getBody().getGlobalMute() == 0);
            }
            timeoutManager.cancel(new Token(ICMConstant.SESSION_SET_GLOBALMUTE));
        }
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onGlobalMute(code);
        }
    }

    /**
     * On success the quick flag from the reply is applied across the channel list by ICMUtils and
     * the whole list is written back; on failure callbacks get false.
     */
    private void handlerSetQuick(BaseReply<TeamICMChannel> reply) {
        int code = 1002;
        boolean quick = false;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            if (code == 0 && reply.getBody() != null) {
                quick = reply.getBody().getQuick();
                ICMUtils.updateChannelsquickState(mChannels, reply.getBody(), this);
                mChannelDB.update(mChannels);
            }
            timeoutManager.cancel(new Token(ICMConstant.SESSION_SET_CHANNELQUICK));
        }
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onSetChannelQuick(code, quick);
        }
    }

    private void handlerMemberList(BaseReply<List<TeamICMMember>> reply) {
        int code = 1002;
        List<TeamICMMember> members = null;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            // The member list is passed on even when the code signals an error.
            members = reply.getBody();
            timeoutManager.cancel(new Token(ICMConstant.SESSION_GET_MEMBERLIST));
        }
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onMemberList(code, members);
        }
    }

    /**
     * The reply body is stored as the new channel row as it stands, then the list is reloaded.
     */
    private void handlerPrivateChannel(BaseReply<TeamICMChannel> reply) {
        int code = 1002;
        TeamICMChannel t = null;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
            if (code == 0 && reply.getBody() != null) {
                t = reply.getBody();
                mChannelDB.insertOrUpdate(t);
                refreshChannels();
            }
            timeoutManager.cancel(new Token(ICMConstant.SESSION_CREATEPRIVATECHANNEL));
        }
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onPrivateChannel(code, t);
        }
    }

    /**
     * The replies of setserialnumber, plus.setfriend and setgname carry only their code.
     */
    private void handlerSetName(String query, BaseReply reply) {
        int code = 1002;
        if (null != reply) {
            code = reply.getCode();
            if (code == 8000) {
                code = 0;
            }
        }
        // Only three queries reach this handler, so anything that is neither the nickname nor the
        // channel name query is the friend nickname query.
        int session = ICMConstant.PUSH_QUERY_SET_NICKNAME.equals(query) ? ICMConstant.SESSION_SET_NICKNAME
                : ICMConstant.PUSH_QUERY_SET_GNAME.equals(query) ? ICMConstant.SESSION_SET_GNAME
                : ICMConstant.SESSION_SET_FRIEND_NICKNAME;
        timeoutManager.cancel(new Token(session));
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            if (session == ICMConstant.SESSION_SET_NICKNAME) {
                c.getValue().onSetNickname(code);
            } else if (session == ICMConstant.SESSION_SET_GNAME) {
                c.getValue().onSetGname(code);
            } else {
                c.getValue().onSetFriendNickname(code);
            }
        }
        // A new channel name only needs a reload from the database. A friend nickname change
        // triggers nothing further.
        if (code == 0 && session == ICMConstant.SESSION_SET_GNAME) {
            refreshChannels();
        } else if (code == 0 && session == ICMConstant.SESSION_SET_NICKNAME) {
            TeamICMReqChannel req = new TeamICMReqChannel();
            req.setDeviceId(ICMUtils.getDeviceId(this));
            getChannels(req); // the server's list carries my new nickname in each channel
        }
    }

    /**
     * Another member renamed the channel or changed a nickname: the stored channel takes the new
     * name and count.
     */
    private void handlerNameNotify(BaseMsg<TeamICMChannel> reply) {
        // A null reply or body is ignored; a channel not stored locally is left alone, but
        // callbacks are still told with code 0.
        TeamICMChannel t = reply != null ? reply.getBody() : null;
        if (t != null) {
            TeamICMChannel c = mChannelDB.query(t.getGid());
            if (c != null) {
                c.setGname(t.getGname());
                c.setCount(t.getCount());
                mChannelDB.update(c);
                refreshChannels();
            }
            for (Map.Entry<String, ICallback> callback : mCallbacks.entrySet()) {
                callback.getValue().onTeanNameUpdateNotify(0, t);
            }
        }
    }

    /**
     * Incoming messages enter the same path as sent ones, marked as remote.
     */
    private void handlerRecvMessage(BaseMsg<TeamICMMessage> reply) {
        if (null != reply) {
            TeamICMMessage push = reply.getBody();
            if (null != push) {
                addMessage(push, true);
            }
        }
    }

    /**
     * Reports a failure or timeout to the callback that matches the request code. Translation
     * errors carry a placeholder message built from the token's tags, or null if the token has no tags.
     */
    private void setError(Token token, int errorCode) {
        // The guard also covers an instance whose onCreate returned early, where mCallbacks stayed
        // null.
        if (mCallbacks != null && token != null) {
            // The command is the request code given to the Token when the request was built.
            int session = token.getCommand();
            MessageTags tags = token.getTags();
            switch (session) {
                case ICMConstant.SESSION_GET_CHANNEL:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onChannels(errorCode, null);
                    }
                    break;
                case ICMConstant.SESSION_JOIN_INTERCOM:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onJoinChannel(errorCode, null);
                    }
                    break;
                case ICMConstant.SESSION_CREATE_INTERCOM:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onNewChannel(errorCode, null);
                    }
                    break;
                case ICMConstant.SESSION_EXIT_CHANNEL:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onExitChannel(errorCode, null);
                    }
                    break;
                case ICMConstant.SESSION_GET_INVITA:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onGetInvite(errorCode, null);
                    }
                    break;
                case ICMConstant.SESSION_GET_MESSAGE:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onOfflineMessage(errorCode, null);
                    }
                    break;
                case ICMConstant.SESSION_SET_CHANNELCFG:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onSetChannelCfg(errorCode, null);
                    }
                    break;
                case ICMConstant.SESSION_SEND_MESSAGE:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onSendMessage(errorCode);
                    }
                    break;
                case ICMConstant.SESSION_TRANSLATE_MESSAGE:
                    TeamICMMessage data = null;
                    if (tags != null) {
                        data = new TeamICMMessage();
                        data.setGid(tags.getGid());
                        data.setUniqueId(tags.getUniqueId());
                    }
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onTranslate(errorCode, data);
                    }
                    break;
                case ICMConstant.SESSION_SET_GLOBALMUTE:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onGlobalMute(errorCode);
                    }
                    break;
                case ICMConstant.SESSION_SET_CHANNELQUICK:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onSetChannelQuick(errorCode, false);
                    }
                    break;
                case ICMConstant.SESSION_GET_MEMBERLIST:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onMemberList(errorCode, null);
                    }
                    break;
                case ICMConstant.SESSION_CREATEPRIVATECHANNEL:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onPrivateChannel(errorCode, null);
                    }
                    break;
                case ICMConstant.SESSION_SET_NICKNAME:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onSetNickname(errorCode);
                    }
                    break;
                case ICMConstant.SESSION_SET_GNAME:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onSetGname(errorCode);
                    }
                    break;
                case ICMConstant.SESSION_SET_FRIEND_NICKNAME:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onSetFriendNickname(errorCode);
                    }
                    break;
                // A failed dissolution is reported through the exit callback, as in
                // handlerExitChannel.
                case ICMConstant.SESSION_DISSOLUTION:
                    for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
                        c.getValue().onExitChannel(errorCode, null);
                    }
                    break;
                // Unknown request codes produce no callback.
                default:
                    break;
            }
        }

    }

    /**
     * The counter starts at 0 and each request gets the next value, so the first is 1;
     * AtomicInteger keeps concurrent callers from getting the same number.
     */
    private int getSession() {
        return mSession.incrementAndGet();
    }

    /**
     * A null active gid matches nothing, so every received message is then treated as belonging to
     * an inactive channel.
     */
    private boolean isActiveGid(String gid) {
        return mActiveGid != null && mActiveGid.equals(gid);
    }

    /**
     * Rereads the database and always reports code 0, so every local change is followed by the
     * stored list reaching all callbacks.
     */
    private void refreshChannels() {
        mChannels = mChannelDB.query();
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onChannels(0, mChannels);
        }
    }

    private boolean isRunning() {
        return Intercom.build().isRunning();
    }

    /**
     * For the audio and pause events the content must be a Boolean, since it is cast without a
     * check.
     */
    @Subscribe
    public void onEventBusMSG(TeamICMEventMSG msg) {
        int session = msg.getSession();
        switch (session) {
            case ICMConstant.EVENT_BUS_ACTIVE_CHANNEL: // 进入频道
                String gid = msg.getChannel();
                // Entering a channel updates playback, the unread stack and the unread flag in
                // setActiveChannel.
                setActiveChannel(gid);
                break;

            case ICMConstant.EVENT_BUS_MUTE_ENABLE: // 对语音开关的处理
                // Turning audio off stops playback and clears the queue; turning it on only
                // affects later messages.
                isAudioEnabled = (boolean) msg.getContent();
                if (!isAudioEnabled && mPlayer != null) {
                    mPlayer.stopAndClear();
                }
                break;
            case ICMConstant.EVENT_BUS_INTERCOM_ENABLED: // 对讲未运行时清理播放器
                // Intercom reports its own running state; when it is not running, the queue is
                // cleared.
                if (!isRunning() && mPlayer != null) {
                    mPlayer.stopAndClear();
                }
                break;

            case ICMConstant.EVENT_BUS_INTETCOMENABLE_PLAYSTOPED: // 对语音开关的处理
                isAudioEnabled = (boolean) msg.getContent();
                if (!isAudioEnabled && mPlayer != null) {
                    mPlayer.stopAndClear();
                }
                break;
            case ICMConstant.EVENT_BUS_PAUSE_PLAY: // 暂停/继续播放
                // True pauses the player and false resumes it.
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
     * True only when the channel has a recorded last message whose time is at least 300000 ms
     * (five minutes) before now. For example, last 1,000,000 and now 1,300,000 gives a difference
     * of 300,000, so a separator is due; a gid with no entry gives false.
     */
    private boolean isTimeout(String gid) {
        boolean res = false;
        Long lastTime = lastMessage.get(gid);
        if (lastTime != null && System.currentTimeMillis() - lastTime >= 300000L) {
            res = true;
        }
        return res;
    }

    /**
     * A separator is a message with only time, gid and the time type; it is stored and delivered
     * to callbacks like any other message.
     */
    private void addTimeMessage(String gid, long time) {
        TeamICMMessage message = new TeamICMMessage();
        message.setSendTime(time);
        message.setGid(gid);
        message.setMsgType(ICMConstant.ICM_MSG_TYPE_TIME);
        mMessageDB.insert(message);
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onMessage(gid, message);
        }
    }

    /**
     * Shared by sendMessage for own messages and by handlerRecvMessage for received ones. The
     * separator check uses the current clock against the previous message, but the separator takes
     * this message's send time.
     */
    public void addMessage(TeamICMMessage message, boolean isRemoteMsg) {
        String gid = message.getGid();
        if (isTimeout(gid)) {
            addTimeMessage(gid, message.getSendTime());
        }
        boolean isActive = isActiveGid(gid);
        if (isRemoteMsg) {
            // The message type is overwritten here, so the incoming value of msgType is not kept.
            message.setMsgType(ICMConstant.ICM_MSG_TYPE_OTHER);
            if (!isActive) {
                // The persistent unread flag is raised only for a received message whose channel
                // is not active; setActiveChannel clears it.
                PrefsModel.setHasUnreadMessage(this, true);
            }
        } else {
            message.setMsgType(ICMConstant.ICM_MSG_TYPE_ONESELF);
        }
        // Recorded before the insert so the next message of this channel measures its gap from
        // this one.
        lastMessage.put(gid, message.getSendTime());
        long id = mMessageDB.insert(message);
        // The database row id is put on the message so the player and callbacks hold the stored
        // id.
        message.setId(id);

        // 接收播放的逻辑：系统开关打开且频道未设免打扰的情况，才播放活动频道收到的语音
        if (isRunning() && isAudioEnabled && isRemoteMsg && isActive) {
            TeamICMChannel channel = getICMChannel(gid);
            // A channel missing from the in-memory list is never played, even when it is active.
            if (channel != null && channel.getMute() == 0) {
                mPlayer.addPlaylist(message);
            }
        }
        if (isRemoteMsg && !isActive) {
            mUnreadStack.push(gid);
        }
        // onHintMessage is sent only when the unread stack changed, that is for a received message
        // of an inactive channel.
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onMessage(gid, message);
            if (isRemoteMsg && !isActive) {
                c.getValue().onHintMessage(mUnreadStack);
            }
        }


    }

    /**
     * Stores a batch of missed messages by channel without addMessage, so there is no playback,
     * unread badge, type change or lastMessage update here. Null messages and messages with an
     * empty gid are dropped. Returns true when at least one channel group was stored.
     */
    private boolean addOfflineMessage(List<TeamICMMessage> list) {
        boolean res = false;
        int size = list == null ? 0 : list.size();
        if (size > 0) {
            Map<String, List<TeamICMMessage>> mapMessages = new HashMap<>();
            for (TeamICMMessage message : list) {
                String gid = message != null ? message.getGid() : null;
                if (!TextUtils.isEmpty(gid)) {
                    List<TeamICMMessage> group = mapMessages.get(gid);
                    if (group == null) {
                        group = new ArrayList<>();
                    }
                    group.add(message);
                    mapMessages.put(gid, group);
                }
            }

            for (Map.Entry<String, List<TeamICMMessage>> c : mapMessages.entrySet()) {
                if (c == null) {
                    continue;
                }
                List<TeamICMMessage> messages = c.getValue();
                size = messages == null ? 0 : messages.size();
                if (size > 0) {
                    res = true;
                    // Each group is stored oldest first so its separators and row ids follow send
                    // time.
                    Collections.sort(messages, new Comparator<TeamICMMessage>() {
                        @Override
                        public int compare(TeamICMMessage o1, TeamICMMessage o2) {
                            long t1 = o1.getSendTime();
                            long t2 = o2.getSendTime();
                            // Comparing instead of subtracting avoids overflow of the long
                            // difference turned into an int.
                            return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
                        }
                    });
                } else {
                    continue;
                }
                // Starting from 0 makes the first message of each group get a separator whenever
                // its send time is at least 300000. For example, times 1,000,000, 1,100,000 and
                // 1,500,000 give separators before the first and the third only.
                long lastSendTime = 0;
                for (int i = 0; i < size; i++) {
                    TeamICMMessage message = messages.get(i);
                    if (message.getSendTime() - lastSendTime >= 300000L) {
                        TeamICMMessage separator = new TeamICMMessage();
                        separator.setSendTime(message.getSendTime());
                        separator.setGid(message.getGid());
                        separator.setMsgType(ICMConstant.ICM_MSG_TYPE_TIME);
                        mMessageDB.insert(separator);
                    }
                    lastSendTime = message.getSendTime();
                    mMessageDB.insert(message);
                }
                for (Map.Entry<String, ICallback> callback : mCallbacks.entrySet()) {
                    // One notice per channel, sent after its whole group is stored; the gid comes
                    // from the group's first message.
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
     * Entering a different channel stops and clears playback, while re-entering the active one
     * keeps it.
     */
    private void setActiveChannel(String gid) {
        if (!isActiveGid(gid)) {
            mPlayer.stopAndClear();
        }
        mActiveGid = gid;
        // The entered channel's badge is removed and every callback gets the updated stack.
        mUnreadStack.remove(gid);
        for (Map.Entry<String, ICallback> c : mCallbacks.entrySet()) {
            c.getValue().onHintMessage(mUnreadStack);
        }
        // The persistent unread flag is cleared only when no channel has unread messages left.
        if (mUnreadStack.size() <= 0) {
            PrefsModel.setHasUnreadMessage(this, false);
        }
        Logger.d("setActiveChannel : " + gid);
    }

}
