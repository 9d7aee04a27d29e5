/*
 * Drives an intercom chat screen: it records voice messages into AMR files, uploads and sends
 * them, and passes channel, member, message and translation events from the service base class to
 * the screen callback. Each recording gets a session id from an atomic counter. startRecognizer
 * stores a new message under that id in messageArray. stopRecognizer then either discards the
 * message or starts an upload with a six-second timeout, and the upload result or the timeout
 * removes the entry. Translation results feed speech synthesis, whose callback records the new
 * file path and plays it. mChannel holds the active channel, and its gid decides which incoming
 * events reach the screen.
 */
package com.fenrorex.intercom.activity.chat;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.common.TeamICMEventMSG;
import com.fenrorex.intercom.common.UnreadStack;
import com.fenrorex.intercom.database.TeamICMMessageDB;
import com.fenrorex.intercom.database.TeamNicknameDB;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMChannelResponse;
import com.fenrorex.intercom.entity.TeamICMMember;
import com.fenrorex.intercom.entity.TeamICMMessage;
import com.fenrorex.intercom.entity.TeamICMOldChannel;
import com.fenrorex.intercom.entity.TeamICMReqMemberList;
import com.fenrorex.intercom.entity.TeamNicknameEntity;
import com.fenrorex.intercom.entity.TeamUploadBody;
import com.fenrorex.intercom.model.PrefsModel;
import com.fenrorex.intercom.model.SynthesisModel;
import com.fenrorex.intercom.model.UploadModel;
import com.fenrorex.intercom.service.ServiceModel;
import com.fenrorex.library.codec.Encoder;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.record.IRecordCallback;
import com.fenrorex.universal.record.Recorder;
import com.fenrorex.universal.thread.TimeoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class ICMChatModel extends ServiceModel implements ICMChatContract.IICMChatModel {

    private Context mContext;
    /**
     * Active channel: setChannel copies into this same object, while onChannels and
     * onSetChannelCfg replace it with another instance.
     */
    private TeamICMChannel mChannel;
    private TeamICMMessageDB mMessageDB;
    private TeamNicknameDB mNicknameDB;
    //消息管理
    private SparseArray<TeamICMMessage> messageArray;
    /**
     * Source of session ids: startRecognizer increments it, and stopRecognizer reads it without
     * incrementing to find the recording in progress.
     */
    private AtomicInteger mSessionId = new AtomicInteger(0);
    //录音器
    private Recorder mRecorder;
    /**
     * Replaced by a new encoder on every recording, and fed the raw recorder bytes by
     * recordCallback.
     */
    private Encoder mEncoder;
    //合成
    private SynthesisModel mSynthesisModel;
    //发送超时
    private TimeoutManager<Integer> timeoutManager;
    //上层界面回调
    private ICallback mCallback;

    /**
     * Only onAudio acts: each chunk from the recorder is handed to the current encoder, which
     * writes it to the recording's file. Start, finish and error events are ignored.
     */
    private IRecordCallback recordCallback = new IRecordCallback() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError(int errorCode) {

        }

        @Override
        public void onAudio(byte[] bytes) {
            if (mEncoder != null) {
                mEncoder.putAudio(bytes);
            }
        }
    };

    public ICMChatModel(Context context, SynthesisModel synthesisModel) {
        super(context);
        mContext = context;
        mChannel = new TeamICMChannel();
        messageArray = new SparseArray<>();
        initTimeoutManager();
        getLanguage();
        mRecorder = Recorder.INSTANCE;
        mRecorder.setCallback(recordCallback);
        mMessageDB = new TeamICMMessageDB(mContext);
        mNicknameDB = new TeamNicknameDB(mContext);
        mSynthesisModel = synthesisModel;
        // On synthesis result 0, the message is marked as synthesized audio, its new file path is
        // written to the stored row with the same unique id (if that row exists), and it is
        // played. Any other result is only logged.
        mSynthesisModel.setCallback(new SynthesisModel.Callback() {
            @Override
            public void onResult(int result, TeamICMMessage message) {
                Logger.i("synthesis result : " + result);
                if (result == 0) {
                    message.setAudioType(ICMConstant.AUDIO_TYPE_SYNTHESIS);
                    //保存语音数据到数据库
                    TeamICMMessage storedMessage = mMessageDB.queryById(message.getUniqueId());
                    if (storedMessage != null) {
                        storedMessage.setFilePath(message.getFilePath());
                        mMessageDB.update(storedMessage);
                    }
                    play(message);
                }
            }
        });
    }

    /**
     * 主要是做销毁资源
     */
    @Override
    public void onDestroy() {
        // Calls destroy() first, then cancels pending send timeouts, stops the shared recorder and
        // releases synthesis.
        destroy();
        // Cancels the timeout of every session still in the map so that none fires for this model
        // after teardown.
        for (int i = 0; i < messageArray.size(); i++) {
            timeoutManager.cancel(messageArray.keyAt(i));
        }
        if (mRecorder != null) {
            mRecorder.stopRecord();
        }
        if (mSynthesisModel != null) {
            mSynthesisModel.destroy();
        }
    }

    /**
     * Once the service is connected, the active channel's latest messages and its member list are
     * loaded.
     */
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        //加载消息
        refreshMessage();
        refreshMembers();
    }

    @Override
    public Language getLanguage() {
        // Maps the active channel's language id to a Language through ICMUtils.
        int langId = mChannel.getLanguageId();
        return ICMUtils.getLanguage(mContext, langId);
    }

    @Override
    public TeamNicknameEntity getNicknameEntity(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            List<TeamNicknameEntity> lists = mNicknameDB.queryWithDeviceId(deviceId);
            if (lists != null && lists.size() > 0) {
                return lists.get(0);
            }
        }
        return null;
    }

    /**
     * 刷新频道成员
     */
    private void getMemberList(String deviceId, String channelId) {
        // The request carries this device and the channel gid; the answer comes back through
        // onMemberList.
        TeamICMReqMemberList req = new TeamICMReqMemberList();
        req.setDeviceId(deviceId);
        req.setGid(channelId);
        getMemberList(req);
    }

    @Override
    public void onMemberList(int result, List<TeamICMMember> lists) {
        super.onMemberList(result, lists);
        if (mCallback != null) {
            mCallback.onMembers(result, lists);
        }
    }

    @Override
    public Long insertOrUpdateDBNickname(TeamNicknameEntity entity) {
        return mNicknameDB.insertOrUpdate(entity);
    }

    @Override
    public void insertOrUpdateDBNicknames(List<TeamICMMember> members) {
        if (members != null) {
            for (TeamICMMember member : members) {
                updateDBNickname(member);
            }
        }
    }

    /**
     * Keeps each member's nickname row in step with the member's serial number. The first matching
     * row is overwritten only when its nickname is empty or differs; with no row, a new one is
     * inserted. Members with no device id are skipped.
     */
    private void updateDBNickname(TeamICMMember member) {
        if (member != null && member.getDeviceId() != null) {
            List<TeamNicknameEntity> lists = mNicknameDB.queryWithDeviceId(member.getDeviceId());
            if (lists != null && lists.size() > 0) {
                TeamNicknameEntity nickname = lists.get(0);
                if (TextUtils.isEmpty(nickname.getNickname()) || !nickname.getNickname().equals(member.getSerialNumber())) {
                    nickname.setNickname(member.getSerialNumber());
                    mNicknameDB.update(nickname);
                }
            } else {
                TeamNicknameEntity entity = new TeamNicknameEntity();
                entity.setDeviceId(member.getDeviceId());
                entity.setNickname(member.getSerialNumber());
                mNicknameDB.insert(entity);
            }
        }
    }

    //--------- 消息相关 -----------//
    private boolean isRecognition = false;
    private long startClock = 0;

    private void startEncoder(String path) {
        // New AMR encoder at 16 kHz, mono, low bitrate, writing to the given path. Encoder errors
        // are swallowed by the empty callback.
        mEncoder = Encoder.Companion.build(mContext, Encoder.Companion.getAUDIO_FORMAT_AMR())
                .sampleRate(Encoder.Companion.getSAMPLE_RATE_16K())
                .channel(Encoder.Companion.getCHANNEL_ONE())
                .brate(Encoder.Companion.getAUDIO_QUALITY_LOW())
                .fileSavePath(path).callback(new Encoder.Callback() {
                    @Override
                    public void onError(int code) {

                    }
                });
        mEncoder.start();
    }

    private void stopEncoder() {
        // Destroys the encoder of the current recording once the recorder has been stopped.
        if (mEncoder != null) {
            mEncoder.destroy();
        }
    }

    //开始录音
    @Override
    public int startRecognizer() {
        // 10003 is returned when there is no recorder; 0 once recording has started and the
        // message is registered.
        int result = 10003;
        if (mRecorder != null) {
            // The file name is the wall-clock time in milliseconds plus .amr, placed under the
            // intercom audio folder.
            String path = ICMConstant.INTERCOM_AUDIO_PATH + System.currentTimeMillis() +
                    ".amr";
            //启动编码器
            startEncoder(path);
            //启动录音器
            if (!mRecorder.isRecording()) {
                // The shared recorder is started only if it is not already running; the new
                // encoder receives its audio either way.
                mRecorder.startRecord();
            }
            //标记录音状态
            isRecognition = true;
            // The pause-play event carries the recording state: true here, false in stopRecognizer.
            EventBus.getDefault().post(new TeamICMEventMSG(ICMConstant.EVENT_BUS_PAUSE_PLAY, Boolean.valueOf(true)));
            //构造消息
            int session = getSessionId();
            // The message is stored under a fresh session id. Its send time is uptime in
            // milliseconds, which stopRecognizer uses to compute the duration.
            TeamICMMessage message = new TeamICMMessage();
            message.setMid(session);
            message.setFilePath(path);
            message.setDeviceId(Build.SERIAL);
            message.setGid(mChannel.getGid());
            // The sender name depends on channel type: the user's own nickname in private channels
            // and the channel's serial number in public ones. Other types leave it unset.
            if (mChannel.getType() == ICMConstant.CHANNEL_TYPE_PRIVATE) {
                message.setSerialNumber(mChannel.getMeNickname());
            } else if (mChannel.getType() == ICMConstant.CHANNEL_TYPE_PUBLIC) {
                message.setSerialNumber(mChannel.getSerialNumber());
            }
            message.setSendTime(SystemClock.uptimeMillis());
            message.setSourceLang(mChannel.getLanguageId());
            // The unique id has the form serial_millis; the synthesis callback uses it to find the
            // stored row.
            message.setUniqueId(Build.SERIAL + "_" + System.currentTimeMillis());
            messageArray.put(session, message);
            result = 0;
        }
        return result;
    }

    //停止录音
    @Override
    public void stopRecognizer() {
        // Acts only after startRecognizer has set the flag, so a second stop call does nothing.
        if (isRecognition) {
            isRecognition = false;
            if (mRecorder != null) {
                // The counter's current value is the session created by the most recent
                // startRecognizer.
                int session = mSessionId.get();

                mRecorder.stopRecord();
                stopEncoder();

                TeamICMMessage message = messageArray.get(session);
                // The duration is truncated to whole seconds. A 1.9 s press gives 1 and is sent; a
                // 0.8 s press gives 0, so the message is dropped as too short and its file
                // deleted.
                int duration = (int) ((SystemClock.uptimeMillis() - message.getSendTime()) / 1000);
                if (duration > 0) {
                    message.setDuration(duration);
                    uploadAudio(session, message.getFilePath());
                    // The timeout runs alongside the upload. If the upload answers first, its
                    // callback cancels the timer; otherwise onTimeout discards the message.
                    timeoutManager.addTask(session, 6 * 1000);
                } else {
                    deleteMessage(message);
                    messageArray.remove(session);
                    if (mCallback != null) {
                        mCallback.onSendFailure(mContext.getString(R.string.prompt_icm_audio_short));
                    }
                }
            }
            EventBus.getDefault().post(new TeamICMEventMSG(ICMConstant.EVENT_BUS_PAUSE_PLAY, Boolean.valueOf(false)));
        }
    }

    //翻译
    @Override
    public int startTranslate(TeamICMMessage message) {
        // Returns 0 on success or when nothing is needed, translate's own nonzero code, or 5003
        // when synthesis cannot start.
        int result = 0;
        if (message != null) {
            String text = message.getTarget();
            // With no translated text yet, translation into the channel language is requested. The
            // translating flag blocks a second request while one is pending.
            if (TextUtils.isEmpty(text)) {
                if (!message.isTranslating()) {
                    message.setTargetLang(mChannel.getLanguageId());
                    result = translate(message);
                    if (result == 0) {
                        message.setTranslating(true);
                    }
                }
            } else {
                // With text present, the file at the message path decides: an existing file is
                // replayed as synthesized audio, otherwise synthesis starts and its callback plays
                // the result.
                boolean repeat = false;
                String path = message.getFilePath();
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    repeat = file.exists();
                }
                if (!repeat) {
                    Logger.i("start synthesis : " + text);
                    message.setTranslating(false);
                    boolean ret = mSynthesisModel.startSynthesis(message);
                    if (!ret) {
                        result = 5003;
                    }
                } else {
                    Logger.i("play synthesis " + path);
                    message.setAudioType(ICMConstant.AUDIO_TYPE_SYNTHESIS);
                    play(message);
                }
            }
        }
        return result;
    }

    @Override
    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    @Override
    public void setChannel(TeamICMChannel channel) {
        // The old gid must be read before copy overwrites it. Messages reload only when it
        // changes, for example from empty to A or from A to B, and not when the same channel is
        // set again.
        String gid = mChannel.getGid();
        if (channel != null) {
            mChannel.copy(channel);
            //存储当前频道ID
            PrefsModel.setActiveChannel(mContext, mChannel.getGid());
            //刷新当前频道消息
            if (TextUtils.isEmpty(gid) || !gid.equals(channel.getGid())) {
                refreshMessage();
            }
        }
    }

    @Override
    public List<TeamICMChannel> getChannels() {
        return getICMChannels();
    }

    @Override
    public TeamICMChannel getChannel(String gid) {
        return getICMChannel(gid);
    }

    @Override
    public List<TeamICMMessage> getMessages(long startId, int count) {
        String gid = mChannel.getGid();
        return getICMMessages(gid, startId, count);
    }

    @Override
    public void onChannel(String gid, TeamICMChannelResponse response) {
        super.onChannel(gid, response);
    }

    @Override
    public void onHintMessage(UnreadStack stack) {
        super.onHintMessage(stack);
        if (mCallback != null) {
            mCallback.onHintMessage(stack);
        }
    }

    @Override
    public void onMapPenData() {
        //do nothing
    }

    @Override
    public void onCreateMapPen() {
        //do nothing
    }

    @Override
    public void onChannels(int result, List<TeamICMChannel> channels) {
        super.onChannels(result, channels);
        if (channels != null) {
            for (TeamICMChannel channel : channels) {
                if (mChannel != null && mChannel.getGid() != null) {
                    if (mChannel.getGid().equals(channel.getGid())) {
                        mChannel = channel;
                        mCallback.onRefreshChannel(mChannel);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onSetChannelCfg(int code, TeamICMOldChannel channel) {
        super.onSetChannelCfg(code, channel);
        // Only a result for the active channel refreshes it, and only from a locally stored row.
        if (channel != null && mChannel != null && TextUtils.equals(mChannel.getGid(), channel.getGid())) {
            TeamICMChannel stored = getICMChannel(channel.getGid());
            if (stored != null) {
                mChannel = stored;
                mCallback.onRefreshChannel(mChannel);
            }
        }
    }

    @Override
    public void onOfflineMessage(int result, String gid) {
        super.onOfflineMessage(result, gid);
        //更新消息界面
        if (result == 0 && !TextUtils.isEmpty(gid) && (mChannel != null)) {
            if (gid.equals(mChannel.getGid()) && mCallback != null) {
                mCallback.onReloadMessage();
            }
        }
    }

    @Override
    public void onMessage(String gid, TeamICMMessage message) {
        super.onMessage(gid, message);
        String activeGid = null;
        if (mChannel != null) {
            activeGid = mChannel.getGid();
        }
        if (!TextUtils.isEmpty(activeGid)) {
            if (activeGid.equals(gid)) {
                if (mCallback != null) {
                    mCallback.onMessage(message);//加入消息界面
                }
            } else {
                if (mCallback != null) {
                }
            }
        }
    }

    @Override
    public void onSendMessage(int result) {
        super.onSendMessage(result);
        if (result != 0 && mCallback != null) {
            mCallback.onSendFailure(mContext.getString(R.string.prompt_icm_net_error));
        }

    }

    @Override
    public void playMessage(TeamICMMessage message) {
        message.setAudioType(ICMConstant.AUDIO_TYPE_MEDIA);
        play(message);
    }

    @Override
    public void onTranslate(int result, TeamICMMessage message) {
        super.onTranslate(result, message);
        if (message != null) {
            String activeGid = null;
            if (mChannel != null) {
                activeGid = mChannel.getGid();
            }
            String gid = message.getGid();
            if (!TextUtils.isEmpty(activeGid) && activeGid.equals(gid)) {
                String text = message.getTarget();
                if (result == 0 && !TextUtils.isEmpty(text)) {
                    startTranslate(message);
                }
                if (mCallback != null) {
                    mCallback.onTranslateMessage(result, message);
                }
            }
        }
    }

    @Override
    public void onSendMsgFailed(String message) {
        //do nothing
    }


    //-------定时器-------注意定时器的销毁，在发送消息时开启
    private void initTimeoutManager() {
        // On timeout, the session's file is deleted, its entry dropped and a network error shown.
        timeoutManager = new TimeoutManager<Integer>(new TimeoutManager.ICallback<Integer>() {
            @Override
            public void onTimeout(Integer key) {
                Logger.w("ICM message timeout, session : " + key);
                TeamICMMessage message = messageArray.get(key);
                if (message != null) {
                    //认为该条消息发送失败，删除该条消息对应的文件
                    deleteMessage(message);
                }
                messageArray.remove(key);
                if (mCallback != null) {
                    mCallback.onSendFailure(mContext.getString(R.string.prompt_icm_net_error));
                }
            }
        });
    }

    /**
     * 刷新频道消息
     */
    @Override
    public void refreshMessage() {
        // Loads up to five messages and reverses them by inserting each at index 0, so [m5, m4,
        // m3] becomes [m3, m4, m5] before the screen gets it. A null or empty result gives an
        // empty list, and without a callback nothing is loaded.
        if (mCallback != null) {
            List<TeamICMMessage> oldestFirst = new ArrayList<>();
            List<TeamICMMessage> newestFirst = getMessages(-1, 5);
            int count = newestFirst == null ? 0 : newestFirst.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    oldestFirst.add(0, newestFirst.get(i));
                }
            }
            mCallback.onMessages(oldestFirst);
        }
    }

    private void refreshMembers() {
        // Requests members of the active channel for this device's id.
        if (mChannel != null) {
            getMemberList(ICMUtils.getDeviceId(mContext), mChannel.getGid());
        }
    }

    //上传录音
    private void uploadAudio(int session, String file) {
        // Each upload uses its own UploadModel; the session travels in the body so the result can
        // find its message.
        TeamUploadBody body = new TeamUploadBody(session, file);
        UploadModel uploadModel = new UploadModel(new UploadModel.ICallback() {
            @Override
            public void onResult(int result, TeamUploadBody body) {
                // 8000 is treated as upload success. The session is removed on every result, and
                // the local file is deleted when the upload or sending fails.
                if (result == 8000) {
                    int session = body.getSession();
                    TeamICMMessage message = messageArray.get(session);
                    if (message != null) {
                        message.setAudioUrl(body.getUrl());
                        if (0 != sendMessage(message)) {
                            deleteMessage(message);
                        }
                    }
                    messageArray.remove(session);
                } else {
                    //发送消息错误处理
                    Logger.w("intercom, upload audio failure: " + result);
                    deleteMessage(messageArray.get(body.getSession()));
                    messageArray.remove(body.getSession());
                    if (mCallback != null) {
                        mCallback.onSendFailure(mContext.getString(R.string.prompt_icm_net_error));
                    }
                }
                // Cancels the timer after the result is handled. If the timeout already fired, the
                // entry is gone, the lookups above return null and only the map removal and cancel
                // take effect.
                timeoutManager.cancel(body.getSession());
            }
        });
        uploadModel.upload(body);
    }

    private int getSessionId() {
        // Increments before returning, so the first session id is 1.
        return mSessionId.incrementAndGet();
    }

    private void deleteMessage(TeamICMMessage message) {
        // Deletes only the local audio file and ignores null. The caller removes the entry from
        // messageArray.
        if (message != null) {
            String filePath = message.getFilePath();
            ICMUtils.deleteFile(filePath);
        }
    }

}
