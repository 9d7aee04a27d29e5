/*
 * Runs the intercom as a bound Android service. Clients register ICallback listeners and issue
 * channel and message requests, which go out as "iq" packets over the push connection. Each
 * request the push link accepts starts a timeout keyed by a Token. The server's reply comes back
 * through pushCallback, and parserPacket routes it by query string to a handler that updates the
 * channel and message databases and the cached channel list, cancels the timeout and notifies
 * every listener. A timeout or a failed send goes to setError, which reports the failure with null
 * data; incoming chat messages are stored, counted as unread or queued for playback.
 */
package com.fenrorex.intercom.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenrorex.common.Edition;
import com.fenrorex.common.ScreenBroadcastReceiver;
import com.fenrorex.common.entity.EditionInfo;
import com.fenrorex.common.utils.LedControl;
import com.fenrorex.intercom.common.ICMConstant;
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
import com.fenrorex.intercom.entity.ICMReqSetGName;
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
import com.fenrorex.universal.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Owns the push link, the pending-request timers, the channel cache and message storage for the
 * intercom. Clients reach it through ICMBinder and call the IService methods.
 */
public class IntercomService extends Service implements IService {

	/**
	 * Key under which this service registers with MPushHelper and the push connection, so that
	 * onDestroy and onDisconnected remove exactly these callbacks.
	 */
	private String TAG = getClass().getSimpleName();

	/**
	 * Current push connection, set in onConnected and cleared in onDisconnected. While it is null,
	 * putPacket fails at once with state 10003.
	 */
	private IMPush mPush;
	/**
	 * Holds one timer per outstanding request. When a timer fires, setError reports state 1006 for
	 * that request's command.
	 */
	private TimeoutManager<Token> timeoutManager;
	/**
	 * Listeners keyed by tag, so a second addCallback with the same tag replaces the first. The
	 * concurrent map lets listeners be added or removed while a handler is iterating over them.
	 */
	private Map<String, ICallback> mCallbacks = null;
	/**
	 * Counter behind getSession. The first request after onCreate gets 1.
	 */
	private AtomicInteger mSession = new AtomicInteger();
	private ICMChannelDB mChannelDB;
	private ICMMessageDB mMessageDB;
	private ICMPlayer mPlayer;

	/**
	 * Cached channel list handed to clients. refreshChannels replaces it with a fresh database
	 * query, and toChannels refills it in place.
	 */
	private List<ICMChannel> mChannels;

	/**
	 * Group whose messages are played and never counted as unread. It starts from the saved
	 * preference and changes only through the active-channel event.
	 */
	private String mActiveGid;
	private UnreadStack mUnreadStack;

	/**
	 * Send time of the latest message added through addMessage, per gid. It is kept only in memory
	 * and decides when a time marker goes before the next message.
	 */
	private Map<String, Long> lastMessage;
	/**
	 * User-level audio switch loaded from preferences. isAudioEnabled is a second switch that
	 * starts on each time the service is created, and both must be true for playback.
	 */
	private boolean isGlobalEnabled;
	private boolean isAudioEnabled;
	private ScreenBroadcastReceiver receiver;

	private String mCurrActiveChannelGid;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new ICMBinder, but every one of them returns this same service
		// instance.
		return new ICMBinder();
	}

	public class ICMBinder extends Binder{
		public IntercomService getService(){
			return IntercomService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.i("start intercom service");

		// Everything the reply handlers use is created before initPush connects them to incoming
		// packets: the callback map, unread stack, player, channel cache, databases and timeout
		// manager.
		mSession.set(0);
		mCallbacks = new ConcurrentHashMap<>();
		mUnreadStack = UnreadStack.build(getApplicationContext());

		mPlayer = new ICMPlayer();
		mPlayer.start();

		isGlobalEnabled = PrefsModel.isAudioEnabled(this);
		isAudioEnabled = true;

		initChannels();
		initMessages();
		initTimeoutManager();
		initPush();

		EventBus.getDefault().register(this);

		register();
	}

	/**
	 * Listens for screen-on broadcasts through ScreenBroadcastReceiver. The receiver is kept in a
	 * field so that onDestroy can unregister it.
	 */
	private void register() {
		receiver = new ScreenBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.i("stop intercom service");

		// Teardown undoes onCreate in this order: stop event-bus delivery, detach from the push
		// link by TAG, release the player, then drop the screen receiver.
		EventBus.getDefault().unregister(this);

		if (mPush != null) {
			mPush.delCallback(TAG);
		}
		MPushHelper.INSTANCE.delCallback(TAG);
		mPlayer.destroy();

		// Android throws if the receiver is not registered. The exception is caught and logged so
		// that destruction still completes.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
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
		// Listeners first get onChannels(0, ...) with the database copy. A second onChannels
		// follows when the server's list or an error arrives.
		refreshChannels();
		return putPacket(body, "com.fenrorex.mpush.plugins.intercom.findlist", ICMConstant.SESSION_GET_CHANNEL);
	}

	@Override
	public int joinChannel(ICMReqJoin body) {
		return putPacket(body, "com.fenrorex.mpush.plugins.intercom.join", ICMConstant.SESSION_JOIN_INTERCOM);
	}

	@Override
	public int newChannel(ICMReqJoin body) {
		return putPacket(body, "com.fenrorex.mpush.plugins.intercom.create", ICMConstant.SESSION_CREATE_INTERCOM);
	}

	@Override
	public int exitChannel(ICMReqExit body) {
		return putPacket(body, "com.fenrorex.mpush.plugins.intercom.exit", ICMConstant.SESSION_EXIT_CHANNEL);
	}

	@Override
	public int getInviteCode(ICMReqInvite body) {
		return putPacket(body, "com.fenrorex.mpush.plugins.intercom.applyinvitationcode", ICMConstant.SESSION_GET_INVITA);
	}

	@Override
	public int getOfflineMessage(ICMReqMessage body) {
		return putPacket(body, "com.fenrorex.mpush.plugins.intercom.getofflinemessage", ICMConstant.SESSION_GET_MESSAGE);
	}

	@Override
	public int setChannelCfg(ICMReqSetChannelCfg body) {
		return putPacket(body, "com.fenrorex.mpush.plugins.intercom.setprivateconfiguration", ICMConstant.SESSION_SET_CHANNELCFG);
	}

	@Override
	public int sendMessage(ICMMessage body) {
		// The send time is set before sending so that the stored copy and any time marker use it.
		// The message is stored and shown locally only when the push link accepted the packet
		// (state 0); the server's acknowledgement arrives later in handlerSendMessage.
		body.setSendTime(System.currentTimeMillis());
		int state = putPacket(body, "com.fenrorex.mpush.plugins.intercom.plus.chat", ICMConstant.SESSION_SEND_MESSAGE);
		if (state == 0){
			addMessage(body, false);
		}
		return state;
	}

	@Override
	public int setGroupName(ICMReqSetGName body) {
		return putPacket(body, "com.fenrorex.mpush.plugins.intercom.plus.setgname", ICMConstant.SESSION_SET_GROUP_NAME);
	}

	@Override
	public List<ICMMessage> getICMMessages(String gid, long id, int length) {
		return mMessageDB.query(gid, id, length);
	}

	@Override
	public List<ICMChannel> getICMChannels() {
		// Returns the live cached list, not a copy, so its contents change when toChannels refills
		// it.
		return mChannels;
	}

	@Override
	public ICMChannel getICMChannel(String gid) {

		// Linear scan that returns the first channel whose gid is non-empty and equal to gid. It
		// returns null when the cache is null or empty or when nothing matches, including for a
		// null gid.
		int count = mChannels == null? 0:mChannels.size();
		if (count > 0){
			for (ICMChannel channel:mChannels){
				String id = channel.getGid();
				if (!TextUtils.isEmpty(id)&& channel.getGid().equals(gid)){
					return channel;
				}
			}
		}
		return null;
	}

	@Override
	public int play(ICMMessage message) {
		// Clearing first makes this message the only queued item and interrupts anything playing.
		// Unlike addMessage, this path ignores the audio switches, the mute setting and the active
		// group. Returns 0 in every case.
		mPlayer.stopAndClear();
		mPlayer.addPlaylist(message);
		return 0;
	}

	@Override
	public int translate(ICMMessage body) {
		return putTranslate(body);
	}

	/**
	 * Asks the server for messages queued while this device was offline, identified by its device
	 * id. Called after a successful bind.
	 */
	private void getOfflineMessage(){
		ICMReqMessage request = new ICMReqMessage();
		request.setDeviceId(ICMUtils.getDeviceId(this));
		getOfflineMessage(request);
	}

	private void initChannels(){
		mChannelDB = new ICMChannelDB(getApplicationContext());
		// The cache is loaded from the database so that clients see channels before the server
		// answers.
		mChannels = mChannelDB.query();
		mActiveGid = PrefsModel.getActiveChannel(this);
	}

	private void initMessages(){
		mMessageDB = new ICMMessageDB(getApplicationContext());
		lastMessage = new ConcurrentHashMap<>();
	}

	private void initTimeoutManager(){
		// Any request whose timer fires without a matching cancel is reported as failed with state
		// 1006.
		timeoutManager = new TimeoutManager<>(new TimeoutManager.ICallback<Token>() {

			@Override
			public void onTimeout(Token token) {
				setError(token, 1006);
			}
		});
	}

	private void initPush(){
		// MPushHelper hands over the push connection when it connects. The service then listens
		// for packets on it and reports its edition at once.
		MPushHelper.INSTANCE.addCallback(TAG, new MPushHelper.ICallback() {

			@Override
			public void onConnected(IMPush push) {
				// mPush is set before the packet callback is added and before reportEdition,
				// because reportEdition sends on it.
				mPush = push;
				mPush.addCallback(TAG, pushCallback);
				reportEdition();
			}

			@Override
			public void onDisconnected() {
				mPush.delCallback(TAG);
				mPush = null;
			}
		});
	}

	/**
	 * A translation request is tracked by a token holding the message's gid and unique id instead
	 * of a session number, with a 30000 ms timeout. This lets handlerTranslate and setError match
	 * the reply or the failure to that message.
	 */
	private int putTranslate(ICMMessage message){
		BaseMsg<ICMMessage> baseMsg = new BaseMsg<>(message);
		Packet<BaseMsg<ICMMessage>> packet = new Packet<>("iq", "com.fenrorex.mpush.plugins.intercom.plus.recognitiontranslation", null, null, "1.0.0", baseMsg);
		MessageTags tags = new MessageTags();
		tags.setGid(message.getGid());
		tags.setUniqueId(message.getUniqueId());
		Token token = new Token(ICMConstant.SESSION_TRANSLATE_MESSAGE, tags);
		token.setTimeoutMs(30000);
		return putPacket(token, packet);
	}

	/**
	 * Serializes the packet with Gson, sends it as Constant.PUSH_ENCODE bytes and returns the push
	 * state. On 0 a timeout task starts for the token. On any other state, including 10003 when
	 * there is no connection, setError notifies listeners right away, so callers see the failure
	 * both in the return value and in a callback.
	 */
	private int putPacket(Token token, Packet packet) {
		// returned as-is when the push connection is not available
		int state = 10003;
		if (mPush != null){
			String json = GsonFactory.getGson().toJson(packet);
			Logger.i("send push : "+json);
			state = mPush.sendPush(json.getBytes(Constant.PUSH_ENCODE));
		}
		if (state == 0){
			timeoutManager.addTask(token, token.getTimeoutMs());
		}
		else{
			Logger.w("send push error : "+state);
			setError(token, state);
		}
		return state;
	}

	/**
	 * Wraps body as an "iq" packet for the given query at version 1.0.0. The packet is tracked by
	 * a token built from the command constant and the next value of getSession().
	 */
	private <T> int putPacket(T body, String query, int session) {
		BaseMsg<T> baseMsg = new BaseMsg<>(body);
		Packet<BaseMsg<T>> packet = new Packet<>("iq", query, null, null, "1.0.0", baseMsg);
		Token token = new Token(session, getSession());
		return putPacket(token, packet);
	}

	/**
	 * Receives everything the server sends. Each non-null packet goes to parserPacket, and a
	 * successful bind triggers the offline-message fetch and the edition report.
	 */
	private IPushCallback pushCallback = new SimplePushCallback(){

		@Override
		public void onReceivePush(IMPush push, int session, Packet packet) {
			if (packet != null){
				parserPacket(packet);
			}
		}

		@Override
		public void onBind(boolean result, String userId) {
			super.onBind(result, userId);
			Logger.i("on bind : "+result);
			if (result){
				getOfflineMessage();
				reportEdition();
			}
		}
	};

	/**
	 * The packet body arrives as an untyped object, so fastjson writes it back to JSON and Gson
	 * reads it again into the requested generic type. A null body yields null, which each handler
	 * treats as a missing reply.
	 */
	private <T> T parserBody(Object body, Type type){
		if (body != null){
			String json = JSON.toJSONString(body);
			Logger.i("receive push : "+json);
			return GsonFactory.getGson().fromJson(json, type);
		}
		return null;
	}

	/**
	 * Only "iq" packets are handled, and each query string selects both the reply type to parse
	 * and the handler; unknown queries are dropped. The chat.receive and realtimepush queries are
	 * parsed as BaseMsg with no result code, and the rest as BaseReply with one.
	 */
	private void parserPacket(Packet packet) {
		if ("iq".equals(packet.getMsgName())){
			String query = packet.getQuery();
			Object body = packet.getBody();
			if ("com.fenrorex.mpush.plugins.intercom.findlist".equals(query)){
				Type type = new TypeToken<BaseReply<List<ICMChannel>>>(){}.getType();
				BaseReply<List<ICMChannel>> reply = parserBody(body, type);
				handlerChannles(reply);
			}
			else if ("com.fenrorex.mpush.plugins.intercom.plus.chat".equals(query)){
				Type type = new TypeToken<BaseReply>(){}.getType();
				BaseReply reply = parserBody(body, type);
				handlerSendMessage(reply);
			}
			else if ("com.fenrorex.mpush.plugins.intercom.create".equals(query)){
				Type type = new TypeToken<BaseReply<ICMChannel>>(){}.getType();
				BaseReply<ICMChannel> reply = parserBody(body, type);
				handlerCreateChannel(reply);
			}
			else if ("com.fenrorex.mpush.plugins.intercom.exit".equals(query)){
				Type type = new TypeToken<BaseReply<ICMChannel>>(){}.getType();
				BaseReply<ICMChannel> reply = parserBody(body, type);
				handlerExitChannel(reply);
			}
			else if ("com.fenrorex.mpush.plugins.intercom.applyinvitationcode".equals(query)){
				Type type = new TypeToken<BaseReply<ICMChannel>>(){}.getType();
				BaseReply<ICMChannel> reply = parserBody(body, type);
				handlerGetInvita(reply);
			}
			else if ("com.fenrorex.mpush.plugins.intercom.join".equals(query)){
				Type type = new TypeToken<BaseReply<ICMChannel>>(){}.getType();
				BaseReply<ICMChannel> reply = parserBody(body, type);
				handlerJoinChannel(reply);
			}
			else if ("com.fenrorex.mpush.plugins.intercom.setprivateconfiguration".equals(query)){
				Type type = new TypeToken<BaseReply<ICMChannel>>(){}.getType();
				BaseReply<ICMChannel> reply = parserBody(body, type);
				handlerSetChannelCfg(reply);
			}
			else if ("com.fenrorex.mpush.plugins.intercom.getofflinemessage".equals(query)){
				Type type = new TypeToken<BaseReply<List<ICMMessage>>>(){}.getType();
				BaseReply<List<ICMMessage>> reply = parserBody(body, type);
				handlerGetMessage(reply);
			}
			else if ("com.fenrorex.mpush.plugins.intercom.plus.chat.receive".equals(query)){
				Type type = new TypeToken<BaseMsg<ICMMessage>>(){}.getType();
				BaseMsg<ICMMessage> reply = parserBody(body, type);
				handlerRecvMessage(reply);
			}
			else if ("com.fenrorex.mpush.plugins.intercom.realtimepush".equals(query)){
				Type type = new TypeToken<BaseMsg<ICMChannel>>(){}.getType();
				BaseMsg<ICMChannel> reply = parserBody(body, type);
				handlerRefreshChannel(reply);
			}
			else if ("com.fenrorex.mpush.plugins.intercom.plus.recognitiontranslation".equals(query)){
				Type type = new TypeToken<BaseReply<ICMMessage>>(){}.getType();
				BaseReply<ICMMessage> reply = parserBody(body, type);
				handlerTranslate(reply);
			}
			else if ("com.fenrorex.mpush.plugins.intercom.plus.setgname".equals(query)){// 响应修改群名称
				Type type = new TypeToken<BaseReply<ICMReqSetGName>>(){}.getType();
				BaseReply<ICMReqSetGName> reply = parserBody(body, type);
				handlerSetGroupName(reply);
			}
			else if ("com.fenrorex.mpush.plugins.intercom.plus.setgname.reply".equals(query)){// 修改群名称通知
				Type type = new TypeToken<BaseReply<ICMReqSetGName>>(){}.getType();
				BaseReply<ICMReqSetGName> reply = parserBody(body, type);
				handlerNotifySetGroupName(reply);
			}
			else if ("com.fenrorex.mpush.plugins.functionedition.reply".equals(query)){
				Type type = new TypeToken<BaseReply<EditionInfo>>(){}.getType();
				BaseReply<EditionInfo> reply = parserBody(body, type);
				handlerEdition(reply);
			}
		}
	}

	/**
	 * Reply to a rename request. On success (code 0 or 8000) the cached channel takes the new name
	 * and owner, is saved, and is sent to listeners through onChannel. A rename event row is added
	 * to the group's history only when the reply names a device other than this one.
	 * onSetGroupName receives the mapped state on failure too.
	 */
	private void handlerSetGroupName(BaseReply<ICMReqSetGName> reply){
		if (reply != null){
			int state = reply.getCode();
			if (state == 8000){
				state = 0;
			}
			if (state == 0){
				ICMReqSetGName body = reply.getBody();
				if (body != null){

					ICMChannel channel = getICMChannel(body.getGid());
					if (channel != null){
						channel.setGname(body.getGname());
						channel.setDeviceIdOwner(body.getDeviceId());

						mChannelDB.update(channel);

						Iterator<Map.Entry<String, ICallback>> iterator = mCallbacks.entrySet().iterator();
						while(iterator.hasNext()){
							iterator.next().getValue().onChannel(channel.getGid(), channel);
						}

					}

					String myDeviceId = ICMUtils.getDeviceId(getApplicationContext());
					String roonMasterId = body.getDeviceId();
					if (!myDeviceId.equals(roonMasterId)){
						ICMMessage message = new ICMMessage();
						message.setDeviceId(body.getDeviceId());
						message.setGid(body.getGid());
						message.setSerialNumber(body.getSerialNumber());
						message.setSource(body.getGname());
						message.setSendTime(System.currentTimeMillis());
						message.setMsgType(ICMConstant.ICM_MSG_TYPE_RENAME);
						mMessageDB.insert(message);
					}
				}
			}

			Iterator<Map.Entry<String, ICallback>> iterator = mCallbacks.entrySet().iterator();
			while(iterator.hasNext()){
				iterator.next().getValue().onSetGroupName(state, reply.getBody());
			}
		}
	}

	/**
	 * Rename notice. Unlike handlerSetGroupName, on success it stores a rename event row whichever
	 * device renamed the group. Listeners hear onNotifyGroupNameChange only on success, with the
	 * parsed body, which can be null.
	 */
	private void handlerNotifySetGroupName(BaseReply<ICMReqSetGName> reply){
		if (reply != null){
			int state = reply.getCode();
			if (state == 8000){
				state = 0;
			}
			if (state == 0){
				ICMReqSetGName body = reply.getBody();
				if (body != null){

					ICMChannel channel = getICMChannel(body.getGid());
					if (channel != null){
						channel.setGname(body.getGname());
						channel.setDeviceIdOwner(body.getDeviceId());

						mChannelDB.update(channel);

						Iterator<Map.Entry<String, ICallback>> iterator = mCallbacks.entrySet().iterator();
						while(iterator.hasNext()){
							iterator.next().getValue().onChannel(body.getGid(), channel);
						}

					}

					ICMMessage message = new ICMMessage();
					message.setDeviceId(body.getDeviceId());
					message.setGid(body.getGid());
					message.setSerialNumber(body.getSerialNumber());
					message.setSource(body.getGname());
					message.setSendTime(System.currentTimeMillis());
					message.setMsgType(ICMConstant.ICM_MSG_TYPE_RENAME);
					mMessageDB.insert(message);
				}

				Iterator<Map.Entry<String, ICallback>> iterator = mCallbacks.entrySet().iterator();
				while(iterator.hasNext()){
					iterator.next().getValue().onNotifyGroupNameChange(body);
				}
			}
		}
	}

	/**
	 * On success the translated target text is copied into the stored message found by unique id,
	 * which is then saved; a reply for a message not in the database changes nothing. onTranslate
	 * reports the mapped state whether or not a message was updated.
	 */
	private void handlerTranslate(BaseReply<ICMMessage> reply){
		if (reply != null){
			int state = reply.getCode();
			if (state == 8000){
				state = 0;
			}
			if (state == 0){
				ICMMessage message = reply.getBody();
				if (message != null){
					ICMMessage icmMessage = mMessageDB.queryById(message.getUniqueId());
					if (icmMessage != null){
						icmMessage.setTarget(message.getTarget());
						mMessageDB.update(icmMessage);
					}
				}
			}
			// The 108 timeout is keyed by the message's gid and unique id, as putTranslate set it.
			if (reply.getBody() != null){
				MessageTags tags = new MessageTags();
				tags.setGid(reply.getBody().getGid());
				tags.setUniqueId(reply.getBody().getUniqueId());
				timeoutManager.cancel(new Token(ICMConstant.SESSION_TRANSLATE_MESSAGE, tags));
			}

			Iterator<Map.Entry<String, ICallback>> iterator = mCallbacks.entrySet().iterator();
			while(iterator.hasNext()){
				iterator.next().getValue().onTranslate(state, reply.getBody());
			}
		}
	}

	/**
	 * Refills mChannels in place instead of building a new list, dropping null entries and entries
	 * with an empty gid. Example: [A, null, B with empty gid] leaves [A]. A null or empty input
	 * leaves the cache empty.
	 */
	private List<ICMChannel> toChannels(List<ICMChannel> list){
		if (mChannels == null){
			mChannels = new ArrayList<>();
		}
		mChannels.clear();

		int count = list == null? 0:list.size();
		if (count > 0){
			for (ICMChannel channel:list){
				if (channel != null && !TextUtils.isEmpty(channel.getGid())){
					mChannels.add(channel);
				}
			}
		}

		return mChannels;
	}

	/**
	 * Pushed channel update. Only the member count of the cached channel changes, and nothing is
	 * written to the database. Listeners get the pushed object itself, not the cached one.
	 */
	private void handlerRefreshChannel(BaseMsg<ICMChannel> reply){

		ICMChannel update;
		if (reply != null){
			update = reply.getBody();
			if (update != null){
				ICMChannel cached = getICMChannel(update.getGid());
				if (cached != null){
					cached.setCount(update.getCount());
				}

				Iterator<Map.Entry<String, ICallback>> iterator = mCallbacks.entrySet().iterator();
				while(iterator.hasNext()){
					iterator.next().getValue().onChannel(update.getGid(), update);
				}
			}

		}
	}

	/**
	 * The default 1002 marks a missing or unparseable reply, and in that case no timeout is
	 * cancelled. On any failure, listeners get the unchanged cache along with the error state.
	 */
	private void handlerChannles(BaseReply<List<ICMChannel>> reply){
		int state = 1002;
		if (reply != null){
			state = reply.getCode();
			if (state == 8000){
				state = 0;
			}
			if (state == 0){
				// The filtered server list becomes the cache and is written to the channel
				// database.
				mChannels = toChannels(reply.getBody());
				mChannelDB.insert(mChannels);
			}

			timeoutManager.cancel(new Token(ICMConstant.SESSION_GET_CHANNEL));
		}

		Iterator<Map.Entry<String, ICallback>> iterator = mCallbacks.entrySet().iterator();
		while(iterator.hasNext()){
			iterator.next().getValue().onChannels(state, mChannels);
		}
	}

	/**
	 * Acknowledgement for a sent chat message. The message was already stored when it was sent, so
	 * only the state reaches listeners through onSendMessage.
	 */
	private void handlerSendMessage(BaseReply reply){
		int state = 1002;
		if (reply != null){
			state = reply.getCode();
			if (state == 8000){
				state = 0;
			}
			timeoutManager.cancel(new Token(ICMConstant.SESSION_SEND_MESSAGE));
		}

		Iterator<Map.Entry<String, ICallback>> iterator = mCallbacks.entrySet().iterator();
		while(iterator.hasNext()){
			iterator.next().getValue().onSendMessage(state);
		}
	}

	/**
	 * On success the new channel's timestamp becomes now plus getValidity() seconds: validity 3600
	 * at time T gives T + 3,600,000 ms. The channel is then stored and the cache reloaded, which
	 * also fires onChannels(0, ...).
	 */
	private void handlerCreateChannel(BaseReply<ICMChannel> reply){
		int state = 1002;
		ICMChannel channel = null;
		if (reply != null){
			state = reply.getCode();
			if (state == 8000){
				state = 0;
			}
			if (state == 0){
				channel = reply.getBody();
				if (channel != null){
					//updateValidity.
					channel.setTimestamp(System.currentTimeMillis()
							+channel.getValidity()* 1000);
					mChannelDB.insertOrUpdate(channel);
					refreshChannels();
				}
			}
			timeoutManager.cancel(new Token(ICMConstant.SESSION_CREATE_INTERCOM));
		}

		Iterator<Map.Entry<String, ICallback>> iterator = mCallbacks.entrySet().iterator();
		while(iterator.hasNext()){
			iterator.next().getValue().onNewChannel(state, channel);
		}
	}

	/**
	 * The timeout is cancelled before the success check. On success the group's messages are
	 * deleted before the channel row, and then the cache reloads. Listeners get the reply's
	 * channel, or null on failure.
	 */
	private void handlerExitChannel(BaseReply<ICMChannel> reply){
		int state = 1002;
		ICMChannel channel = null;
		if (reply != null){
			state = reply.getCode();
			if (state == 8000){
				state = 0;
			}
			timeoutManager.cancel(new Token(ICMConstant.SESSION_EXIT_CHANNEL));
			if (state == 0){
				channel = reply.getBody();
				if (channel != null){
					mMessageDB.deleteChannel(channel.getGid());
					mChannelDB.delete(channel.getGid());
					refreshChannels();
				}
			}
		}

		Iterator<Map.Entry<String, ICallback>> iterator = mCallbacks.entrySet().iterator();
		while(iterator.hasNext()){
			iterator.next().getValue().onExitChannel(state, channel);
		}
	}

	/**
	 * Uses the same validity arithmetic as handlerCreateChannel. Only a channel already in the
	 * database takes the new validity, expiry and invitation code. Listeners get the reply's
	 * channel with its timestamp set either way.
	 */
	private void handlerGetInvita(BaseReply<ICMChannel> reply){
		int state = 1002;
		ICMChannel channel = null;
		if (reply != null){
			state = reply.getCode();
			if (state == 8000){
				state = 0;
			}
			if (state == 0){
				channel = reply.getBody();
				channel.setTimestamp(System.currentTimeMillis()
						+channel.getValidity()* 1000);
				ICMChannel stored = mChannelDB.query(channel.getGid());
				if (stored != null){
					stored.setValidity(channel.getValidity());
					stored.setTimestamp(channel.getTimestamp());
					stored.setInvitationCode(channel.getInvitationCode());
					mChannelDB.update(stored);
					refreshChannels();
				}

			}
			timeoutManager.cancel(new Token(ICMConstant.SESSION_GET_INVITA));
		}

		Iterator<Map.Entry<String, ICallback>> iterator = mCallbacks.entrySet().iterator();
		while(iterator.hasNext()){
			iterator.next().getValue().onGetInvite(state, channel);
		}
	}

	/**
	 * A joined channel is inserted or updated in the database, and the cache is reloaded before
	 * listeners hear onJoinChannel.
	 */
	private void handlerJoinChannel(BaseReply<ICMChannel> reply){
		int state = 1002;
		ICMChannel channel = null;
		if (reply != null){
			state = reply.getCode();
			if (state == 8000){
				state = 0;
			}
			if (state == 0){
				channel = reply.getBody();
				if (channel != null){
					mChannelDB.insertOrUpdate(channel);
					refreshChannels();
				}
			}

			timeoutManager.cancel(new Token(ICMConstant.SESSION_JOIN_INTERCOM));
		}

		Iterator<Map.Entry<String, ICallback>> iterator = mCallbacks.entrySet().iterator();
		while(iterator.hasNext()){
			iterator.next().getValue().onJoinChannel(state, channel);
		}
	}

	/**
	 * The server's configuration is copied into the cached channel through copyConfig, and that
	 * channel is saved. A channel missing from the cache is not saved, but the cache is still
	 * reloaded from the database.
	 */
	private void handlerSetChannelCfg(BaseReply<ICMChannel> reply){
		int state = 1002;
		ICMChannel channel = null;
		if (reply != null){
			state = reply.getCode();
			if (state == 8000){
				state = 0;
			}
			timeoutManager.cancel(new Token(ICMConstant.SESSION_SET_CHANNELCFG));
			if (state == 0){
				channel = reply.getBody();
				if (channel != null){
					ICMChannel icmChannel = getICMChannel(channel.getGid());
					if (icmChannel != null){
						icmChannel.copyConfig(channel);
						mChannelDB.insertOrUpdate(icmChannel);
					}
					refreshChannels();
				}
			}
		}

		Iterator<Map.Entry<String, ICallback>> iterator = mCallbacks.entrySet().iterator();
		while(iterator.hasNext()){
			iterator.next().getValue().onSetChannelCfg(state, channel);
		}
	}

	/**
	 * Success is not reported here, because addOfflineMessage sends onOfflineMessage(0, gid) for
	 * each group it stores. A successful reply with no usable messages therefore produces no
	 * callback. Only failures reach listeners from this method, with null data.
	 */
	private void handlerGetMessage(BaseReply<List<ICMMessage>> reply){
		int state = 1002;
		if (reply != null){
			state = reply.getCode();
			if (state == 8000){
				state = 0;
			}

			if (state == 0){
				addOfflineMessage(reply.getBody());
			}

			timeoutManager.cancel(new Token(ICMConstant.SESSION_GET_MESSAGE));
		}

		if (state != 0){
			Iterator<Map.Entry<String, ICallback>> iterator = mCallbacks.entrySet().iterator();
			while(iterator.hasNext()){
				iterator.next().getValue().onOfflineMessage(state, null);
			}
		}
	}

	/**
	 * Messages pushed by other devices go through addMessage marked remote, which sets their type,
	 * stores them, and decides playback and unread state.
	 */
	private void handlerRecvMessage(BaseMsg<ICMMessage> reply){

		if (reply != null){
			ICMMessage message = reply.getBody();
			if (message != null){
				addMessage(message, true);
			}
		}
	}

	/**
	 * Reports a failed or timed-out request through the listener method that normally answers its
	 * command, with null data. A translation failure instead gets a stub message carrying the gid
	 * and unique id from the token so that listeners can match it. Commands without a case are not
	 * reported.
	 */
	private void setError(Token token, int state) {
		if (mCallbacks != null && token != null){
			int session = token.getCommand();
			MessageTags tags = token.getTags();
			switch (session) {
				case ICMConstant.SESSION_GET_CHANNEL:
					Iterator<Map.Entry<String, ICallback>> iterator = mCallbacks.entrySet().iterator();
					while(iterator.hasNext()){
						iterator.next().getValue().onChannels(state, null);
					}
					break;
				case ICMConstant.SESSION_SEND_MESSAGE:
					Iterator<Map.Entry<String, ICallback>> iterator1 = mCallbacks.entrySet().iterator();
					while(iterator1.hasNext()){
						iterator1.next().getValue().onSendMessage(state);
					}
					break;
				case ICMConstant.SESSION_CREATE_INTERCOM:
					Iterator<Map.Entry<String, ICallback>> iterator2 = mCallbacks.entrySet().iterator();
					while(iterator2.hasNext()){
						iterator2.next().getValue().onNewChannel(state, null);
					}
					break;
				case ICMConstant.SESSION_EXIT_CHANNEL:
					Iterator<Map.Entry<String, ICallback>> iterator3 = mCallbacks.entrySet().iterator();
					while(iterator3.hasNext()){
						iterator3.next().getValue().onExitChannel(state, null);
					}
					break;
				case ICMConstant.SESSION_GET_INVITA:
					Iterator<Map.Entry<String, ICallback>> iterator4 = mCallbacks.entrySet().iterator();
					while(iterator4.hasNext()){
						iterator4.next().getValue().onGetInvite(state, null);
					}
					break;

				case ICMConstant.SESSION_SET_CHANNELCFG:
					Iterator<Map.Entry<String, ICallback>> iterator5 = mCallbacks.entrySet().iterator();
					while(iterator5.hasNext()){
						iterator5.next().getValue().onSetChannelCfg(state, null);
					}
					break;

				case ICMConstant.SESSION_JOIN_INTERCOM:
					Iterator<Map.Entry<String, ICallback>> iterator6 = mCallbacks.entrySet().iterator();
					while(iterator6.hasNext()){
						iterator6.next().getValue().onJoinChannel(state, null);
					}
					break;

				case ICMConstant.SESSION_GET_MESSAGE:
					Iterator<Map.Entry<String, ICallback>> iterator7 = mCallbacks.entrySet().iterator();
					while(iterator7.hasNext()){
						iterator7.next().getValue().onOfflineMessage(state, null);
					}
					break;
				case ICMConstant.SESSION_TRANSLATE_MESSAGE:
					ICMMessage message = null;
					if (tags != null){
						message = new ICMMessage();
						message.setGid(tags.getGid());
						message.setUniqueId(tags.getUniqueId());
					}

					Iterator<Map.Entry<String, ICallback>> iterator8 = mCallbacks.entrySet().iterator();
					while(iterator8.hasNext()){
						iterator8.next().getValue().onTranslate(state, message);
					}
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Pre-increment, so numbers start at 1 and each request gets a distinct one.
	 */
	private int getSession(){
		return mSession.incrementAndGet();
	}

	/**
	 * Returns false when no group is active, so every group then counts as inactive.
	 */
	private boolean isActiveGid(String gid){
		return mActiveGid != null && mActiveGid.equals(gid) ;
	}

	/**
	 * Reloads the cache from the database and pushes it to listeners with state 0, whatever the
	 * outcome of the request that caused the reload.
	 */
	private void refreshChannels(){
		mChannels = mChannelDB.query();

		Iterator<Map.Entry<String, ICallback>> iterator = mCallbacks.entrySet().iterator();
		while(iterator.hasNext()){
			iterator.next().getValue().onChannels(0, mChannels);
		}
	}

	private boolean isRunning(){
		return Intercom.build().isRunning();
	}

	/**
	 * Event-bus entry point. The boolean casts unbox getContent(), so a message whose content is
	 * not a Boolean throws.
	 */
	@Subscribe
	public void onEventBusMSG(ICMEventMSG msg){
		int session = msg.getSession();
		switch (session){
			case ICMConstant.EVENT_BUS_ACTIVE_CHANNEL: {
				String gid = msg.getChannel();
				setActiveChannel(gid);
			}
			break;
			case ICMConstant.EVENT_BUS_MUTE_ENABLE:
				boolean enable = (boolean)msg.getContent();
				isGlobalEnabled = enable;
				if (!isGlobalEnabled){
					if (mPlayer != null){
						mPlayer.stopAndClear();
					}
				}
				break;
			// Reuses the enable variable declared in the mute case. Case labels share one scope,
			// and enable is assigned here before use.
			case 8:{
				enable = (boolean)msg.getContent();
				isAudioEnabled = enable;
				if (!isAudioEnabled){
					if (mPlayer != null){
						mPlayer.stopAndClear();
					}
				}
			}
			break;
			// Stops playback only when the intercom reports it is not running; enabling does
			// nothing here.
			case ICMConstant.EVENT_BUS_INTERCOM_ENABLED:{
				if (!isRunning()){
					if (mPlayer != null){
						mPlayer.stopAndClear();
					}
				}
			}
			break;
			case ICMConstant.EVENT_BUS_PAUSE_PLAY:{
				boolean pause = (boolean)msg.getContent();
				if (mPlayer != null){
					if (pause){
						mPlayer.pause();
					}
					else{
						mPlayer.resume();
					}
				}
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Compares the current clock, not the new message's send time, with the last recorded send
	 * time for gid. Returns false when gid has no entry, so the first message per group after the
	 * service starts gets no time marker.
	 */
	private boolean isTimeout(String gid){
		Long time = lastMessage.get(gid);
		return time != null&& System.currentTimeMillis() - time >= ICMConstant.MESSAGE_TIMEOUT;
	}

	/**
	 * Stores a time-marker row stamped with the given time and sends it to listeners through
	 * onMessage, ahead of the message it introduces.
	 */
	private void addTimeMessage(String gid, long time){
		ICMMessage message = new ICMMessage();

		message.setSendTime(time);
		message.setGid(gid);
		message.setMsgType(ICMConstant.ICM_MSG_TYPE_TIME);
		mMessageDB.insert(message);

		Iterator<Map.Entry<String, ICallback>> iterator = mCallbacks.entrySet().iterator();
		while(iterator.hasNext()){
			iterator.next().getValue().onMessage(gid, message);
		}
	}

	/**
	 * Runs in this order: possible time marker, type by origin, unread flag and LED for an
	 * inactive group, last-time update, database insert (whose returned id goes onto the message),
	 * playback, unread stack, listeners. A local message to an inactive group also goes on the
	 * unread stack but does not turn on the LED.
	 */
	private void addMessage(ICMMessage message, boolean isRemote){
		String gid = message.getGid();
		if (isTimeout(gid)){
			addTimeMessage(gid, message.getSendTime());
		}
		boolean isActiveGid = isActiveGid(gid);
		if (isRemote){
			message.setMsgType(ICMConstant.ICM_MSG_TYPE_OTHER);
			if (!isActiveGid){
				PrefsModel.setHasUnreadMessage(this, true);
				LedControl.startLedLight(this, 2);
			}
		}
		else{
			message.setMsgType(ICMConstant.ICM_MSG_TYPE_ONESELF);
		}

		lastMessage.put(gid, message.getSendTime());

		long id = mMessageDB.insert(message);
		message.setId(id);

		// Playback needs the intercom running, both audio switches on, a message from another
		// device, and the group to be the active one. A muted channel (getMute() != 0), or one not
		// in the cached list, is stored but not queued.
		if (isRunning()&&isAudioEnabled && isGlobalEnabled && isRemote && isActiveGid){
			ICMChannel channel = getICMChannel(gid);
			if (channel != null && channel.getMute() == ICMConstant.MUTE_OFF){
				mPlayer.addPlaylist(message);
			}
		}

		if (!isActiveGid){
			mUnreadStack.push(gid);
		}

		// Every listener gets onMessage. For an inactive group, each listener also gets the
		// updated unread stack.
		Iterator<Map.Entry<String, ICallback>> iterator = mCallbacks.entrySet().iterator();
		while(iterator.hasNext()){
			ICallback callback = iterator.next().getValue();
			callback.onMessage(gid, message);
			if (!isActiveGid){
				callback.onHintMessage(mUnreadStack);
			}
		}
	}

	/**
	 * Groups offline messages by gid, dropping null messages and empty gids, sorts each group by
	 * ascending send time, and stores it with time markers. These messages skip addMessage, so
	 * they get no type from it, do not update lastMessage, are not played and leave the unread
	 * stack alone. Returns whether any group was stored.
	 */
	private boolean addOfflineMessage(List<ICMMessage> messages){
		boolean add = false;

		int count = messages == null? 0:messages.size();
		if (count > 0){
			Map<String, List<ICMMessage>> mapList = new HashMap<>();
			for (ICMMessage message:messages){
				String gid = message==null?null:message.getGid();
				if (!TextUtils.isEmpty(gid)){
					List<ICMMessage> list = mapList.get(gid);
					if (list == null){
						list = new ArrayList<>();
					}
					list.add(message);
					mapList.put(gid, list);
				}
			}

			// HashMap order is unspecified, so groups are stored and announced in no fixed order.
			Iterator<Map.Entry<String, List<ICMMessage>>> iterator = mapList.entrySet().iterator();
			while (iterator.hasNext()){
				Map.Entry<String, List<ICMMessage>> mapping  = iterator.next();
				if (mapping != null){
					List<ICMMessage> list = mapping.getValue();

					count = list == null? 0:list.size();
					if (count > 0){
						add = true;
						Collections.sort(list, new Comparator<ICMMessage>() {
							@Override
							public int compare(ICMMessage o1, ICMMessage o2) {
								return Long.compare(o1.getSendTime(), o2.getSendTime());
							}
						});

						// insert a time marker before messages sent 5 minutes or more after the previous one
						long lastTime = 0;
						// lastTime starts at 0, so a group's first message gets a marker whenever
						// its send time is at least MESSAGE_TIMEOUT. Example with a 300000 ms
						// threshold and send times T, T+60000 and T+400000: markers go before the
						// first and the third, since 400000 - 60000 = 340000.
						for (int i=0; i<count; i++){
							ICMMessage message = list.get(i);
							if (message.getSendTime() - lastTime >= ICMConstant.MESSAGE_TIMEOUT){
								ICMMessage timeMarker = new ICMMessage();
								timeMarker.setSendTime(message.getSendTime());
								timeMarker.setGid(message.getGid());
								timeMarker.setMsgType(ICMConstant.ICM_MSG_TYPE_TIME);
								mMessageDB.insert(timeMarker);
							}
							lastTime = message.getSendTime();
							mMessageDB.insert(message);
						}

						// Each stored group yields one onOfflineMessage(0, gid), sent after all of
						// its rows are inserted.
						Iterator<Map.Entry<String, ICallback>> subIterator = mCallbacks.entrySet().iterator();
						while(subIterator.hasNext()){
							subIterator.next().getValue().onOfflineMessage(
									0, list.get(0).getGid());
						}
					}
				}
			}
		}

		return add;
	}

	/**
	 * Only records gid. The active group used for playback and unread counting is mActiveGid,
	 * which the event bus sets.
	 */
	@Override
	public void setCurrActiveGid(String gid){
		mCurrActiveChannelGid = gid;
	}

	/**
	 * Switching to a different group stops and clears playback, while choosing the same group
	 * keeps it. The group's unread entry is removed and listeners get the new stack. Once the
	 * stack is empty, the unread flag is cleared and the LED turned off.
	 */
	private void setActiveChannel(String gid){

		if (!isActiveGid(gid)){
			mPlayer.stopAndClear();
		}
		mActiveGid = gid;

		mUnreadStack.remove(gid);
		Iterator<Map.Entry<String, ICallback>> iterator = mCallbacks.entrySet().iterator();
		while(iterator.hasNext()){
			iterator.next().getValue().onHintMessage(mUnreadStack);
		}
		if (mUnreadStack.size() <= 0){
			Logger.i("stop ledLight");
			PrefsModel.setHasUnreadMessage(this, false);
			LedControl.stopLedLight(this);
		}
		Logger.d("setActiveChannel : "+gid);
	}

	/**
	 * Sends this device's id and edition without a token, so there is no timeout and no error
	 * callback; handlerEdition handles the reply. It runs on connect and again on each successful
	 * bind, and it needs mPush to be set.
	 */
	private void reportEdition(){
		EditionInfo info = new EditionInfo();
		info.setDeviceId(Utils.INSTANCE.getDeviceId(this));
		info.setEdition(Edition.getEdition(this));

		BaseMsg<EditionInfo> baseMsg = new BaseMsg<>(info);
		Packet<BaseMsg<EditionInfo>> packet = new Packet<>("iq", "com.fenrorex.mpush.plugins.functionedition", null, null, "1.0.0", baseMsg);

		String json = GsonFactory.getGson().toJson(packet);
		Logger.i("check edition : "+json);
		mPush.sendPush(json.getBytes(Constant.PUSH_ENCODE));
	}

	/**
	 * Unlike the other handlers, only code 8000 counts as success here, and 0 is just logged. A
	 * successful reply with a body passes the edition info to Edition.notifyEditionChanged.
	 */
	private void handlerEdition(BaseReply<EditionInfo> reply){
		if (reply != null){
			int code = reply.getCode();
			if (code == 8000){
				EditionInfo info = reply.getBody();
				if (info != null){
					Logger.d("handler edition reply, edition changed : "+info.getEdition());
					Edition.notifyEditionChanged(this, info);
				}
				else{
					Logger.w("handler edition reply, edition info is null");
				}
			}
			else{
				Logger.d("handler edition reply code : "+code);
			}
		}
	}
}
