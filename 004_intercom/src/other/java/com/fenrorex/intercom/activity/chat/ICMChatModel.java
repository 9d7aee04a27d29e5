/*
 * Runs push-to-talk chat for one active channel on top of ServiceModel. startRecognizer opens a
 * numbered session whose recorder audio is encoded to an AMR file and whose pending ICMMessage
 * waits in messageArray; stopRecognizer drops a sub-second clip or uploads the file and arms a
 * timeout. The upload result or the timeout removes the session, and a late upload result finds no
 * message. Service events reach the callback only when they match the active channel's gid, and
 * finished translations feed speech synthesis and playback.
 */
package com.fenrorex.intercom.activity.chat;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.fenrorex.common.Device;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMEventMSG;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.database.ICMMessageDB;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.intercom.entity.UploadBody;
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
    private ICMChannel mChannel;
    /**
     * Pending outgoing voice messages keyed by session id, held from startRecognizer until the
     * upload result or the timeout removes them.
     */
    private SparseArray<ICMMessage> messageArray;
    /**
     * getSessionId increments before returning, so the first session is 1; stopRecognizer reads
     * the current value as the session startRecognizer just opened.
     */
    private AtomicInteger mSessionId = new AtomicInteger(0);
    private ICallback mCallback;
    private TimeoutManager<Integer> timeoutManager;
    private Recorder mRecorder;
    private Encoder mEncoder;
    private SynthesisModel mSynthesisModel;
    private ICMMessageDB mMessageDB;

    public ICMChatModel(Context context, SynthesisModel synthesisModel) {
        super(context);
        mContext = context;
        mChannel = new ICMChannel();
        messageArray = new SparseArray<>();
        initTimeoutManager();
        // The returned language is discarded; mChannel must already exist here because getLanguage
        // reads its language id.
        getLanguage();
        mRecorder = Recorder.INSTANCE;
        // Routes the recorder's audio into this model's encoder through recordCallback.
        mRecorder.setCallback(recordCallback);
        mMessageDB = new ICMMessageDB(mContext);
        mSynthesisModel = synthesisModel;
        // On state 0 the new file path is written back to the stored message, so a later
        // startTranslate finds the file and plays it instead of synthesizing again; other states
        // are only logged.
        mSynthesisModel.setCallback(new SynthesisModel.Callback() {
            @Override
            public void onResult(int state, ICMMessage message) {
                Logger.i("synthesis result : " + state);
                if (state == 0) {
                    message.setAudioType(ICMConstant.AUDIO_TYPE_SYNTHESIS);
                    ICMMessage icmMessage = mMessageDB.queryById(message.getUniqueId());
                    if (icmMessage != null) {
                        icmMessage.setFilePath(message.getFilePath());
                        mMessageDB.update(icmMessage);
                    }
                    play(message);
                }
            }
        });
    }

    /**
     * Tears down the service model first, then stops recording and its encoder and releases
     * synthesis.
     */
    public void onDestroy() {
        destroy();
        if (mRecorder != null) mRecorder.stopRecord();
        // The encoder is still open only while a recording session is active; otherwise
        // stopRecognizer already destroyed it.
        if (isRecognition) stopEncoder();
        if (mSynthesisModel != null) mSynthesisModel.destroy();
    }

    /**
     * Once the service is bound, reloads the latest messages and marks the current channel's gid
     * as active.
     */
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        refreshMessage();
        if (mChannel != null) setCurrActiveGid(mChannel.getGid());
    }

    @Override
    public Language getLanguage() {
        int langId = mChannel.getLanguageId();
        return ICMUtils.getLanguage(mContext, langId);
    }

    /**
     * True from startRecognizer until stopRecognizer; it stops a second stop from running and
     * tells onDestroy whether the encoder is open.
     */
    private boolean isRecognition = false;
    private long startClock = 0;

    /**
     * Assigns a new encoder to mEncoder without releasing the old one, so callers destroy any open
     * encoder first.
     */
    private void startEncoder(String audioPath) {
        mEncoder = Encoder.Companion.build(mContext, Encoder.Companion.getAUDIO_FORMAT_AMR())
                .sampleRate(Encoder.Companion.getSAMPLE_RATE_16K())
                .channel(Encoder.Companion.getCHANNEL_ONE())
                .brate(Encoder.Companion.getAUDIO_QUALITY_LOW())
                .fileSavePath(audioPath)
                .callback(new Encoder.Callback() {
                    @Override
                    public void onError(int errorCode) {

                    }
                });
        mEncoder.start();
    }

    private void stopEncoder() {
        if (mEncoder != null) mEncoder.destroy();
    }

    /**
     * Returns 0 after opening a session, or 10003 when there is no recorder, in which case nothing
     * changes.
     */
    @Override
    public int startRecognizer() {
        int state = 10003;
        if (mRecorder != null) {
            String audioPath = ICMConstant.INTERCOM_AUDIO_PATH + System.currentTimeMillis() + ".amr";
            // A session still open has its encoder destroyed before the new one replaces it.
            if (isRecognition) stopEncoder();
            startEncoder(audioPath);
            // A recorder already running is left as is; only the encoder is renewed per session.
            if (!mRecorder.isRecording())
                mRecorder.startRecord();
            isRecognition = true;
            EventBus.getDefault().post(new ICMEventMSG(ICMConstant.EVENT_BUS_PAUSE_PLAY, true));
            int session = getSessionId();
            ICMMessage message = new ICMMessage();
            message.setMid(session);
            message.setFilePath(audioPath);
            message.setDeviceId(mChannel.getDeviceId());
            message.setGid(mChannel.getGid());
            message.setSerialNumber(mChannel.getSerialNumber());
            // Uses uptimeMillis because stopRecognizer measures the clip length against this same
            // clock.
            message.setSendTime(SystemClock.uptimeMillis());
            message.setSourceLang(mChannel.getLanguageId());
            message.setUniqueId(Device.build().getDeviceId(mContext) + "_" + System.currentTimeMillis());
            messageArray.put(session, message);
            state = 0;
        }
        return state;
    }

    @Override
    public void stopRecognizer() {
        if (isRecognition) {
            isRecognition = false;
            if (mRecorder != null) {

                // Reading the counter instead of a stored id assumes no session was opened since
                // startRecognizer.
                int session = mSessionId.get();
                mRecorder.stopRecord();
                stopEncoder();
                ICMMessage message = messageArray.get(session);
                // Whole seconds, rounded down: 1500 ms gives 1 and is sent, 900 ms gives 0 and the
                // clip is discarded with the too-short prompt.
                int duration = (int) ((SystemClock.uptimeMillis() - message.getSendTime()) / 1000);
                if (duration > 0) {
                    message.setDuration(duration);
                    uploadAudio(session, message.getFilePath());
                    // If no upload result arrives before this task fires, the timeout handler
                    // deletes the file and reports a network error.
                    timeoutManager.addTask(session, 6000);
                } else {
                    deleteMessage(message);
                    messageArray.remove(session);
                    if (mCallback != null)
                        mCallback.onSendFailure(mContext.getString(R.string.prompt_icm_audio_short));
                }
            }
            EventBus.getDefault().post(new ICMEventMSG(ICMConstant.EVENT_BUS_PAUSE_PLAY, false));
        }
    }

    /**
     * Returns 0 when the message is null, a translation is pending, or work started; otherwise the
     * translate state, or 5003 when synthesis cannot start. Without target text it requests a
     * translation; with text it synthesizes unless the message's file exists, which it then plays.
     */
    @Override
    public int startTranslate(ICMMessage message) {
        int state = 0;
        if (message != null) {
            String text = message.getTarget();
            if (TextUtils.isEmpty(text)) {
                // The translating flag keeps repeated calls from sending a second request while
                // one is pending.
                if (!message.isTranslating()) {
                    message.setTargetLang(mChannel.getLanguageId());
                    state = translate(message);
                    if (state == 0) message.setTranslating(true);
                }
            } else {
                boolean exist = false;
                String path = message.getFilePath();
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    exist = file.exists();
                }
                if (!exist) {
                    Logger.i("start synthesis : " + text);
                    message.setTranslating(false);
                    if (!mSynthesisModel.startSynthesis(message)) {
                        state = 5003;
                    }
                } else {
                    Logger.i("play synthesis " + path);
                    message.setAudioType(ICMConstant.AUDIO_TYPE_SYNTHESIS);
                    play(message);
                }
            }
        }
        return state;
    }

    /**
     * Only onAudio acts: each chunk goes to the current encoder and is dropped when none exists.
     */
    private IRecordCallback recordCallback = new IRecordCallback() {

        @Override
        public void onStarted() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onError(int error) {
        }

        @Override
        public void onAudio(byte[] bytes) {
            if (mEncoder != null) {
                mEncoder.putAudio(bytes);
            }
        }
    };

    @Override
    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    /**
     * A null channel is ignored; values are copied into the existing mChannel, the gid is saved as
     * active, and messages reload only when the gid changed or none was set.
     */
    @Override
    public void setChannel(ICMChannel channel) {
        String gid = mChannel.getGid();
        if (channel != null) {
            mChannel.copy(channel);
            PrefsModel.setActiveChannel(mContext, mChannel.getGid());
            if (TextUtils.isEmpty(gid) || !gid.equals(channel.getGid()))
                refreshMessage();
        }
    }

    @Override
    public List<ICMChannel> getChannels() {
        return getICMChannels();
    }

    @Override
    public List<ICMMessage> getMessages(long startId, int count) {
        String gid = mChannel.getGid();
        return getICMMessages(gid, startId, count);
    }

    /**
     * Only the active channel gets its count copied and the callback told; other channels just go
     * through the superclass.
     */
    @Override
    public void onChannel(String gid, ICMChannel channel) {
        super.onChannel(gid, channel);
        if (mChannel != null && gid != null && gid.equals(mChannel.getGid())) {
            mChannel.setCount(channel.getCount());
            if (mCallback != null) mCallback.onChannel(mChannel);
        }
    }

    /**
     * A successful offline fetch (code 0) for the active channel asks the callback to reload its
     * list.
     */
    @Override
    public void onOfflineMessage(int code, String gid) {
        super.onOfflineMessage(code, gid);
        if (code == 0 && !TextUtils.isEmpty(gid) && mChannel != null && gid.equals(mChannel.getGid())) {
            if (mCallback != null) mCallback.onReloadMessage();
        }
    }

    /**
     * Messages for the active gid go to onMessage; others report the index of the channel found by
     * the message's own gid, and nothing is reported without an active channel.
     */
    @Override
    public void onMessage(String gid, ICMMessage message) {
        super.onMessage(gid, message);
        String activeGid = mChannel != null ? mChannel.getGid() : null;
        if (!TextUtils.isEmpty(activeGid)) {
            if (activeGid.equals(gid)) {
                if (mCallback != null) mCallback.onMessage(message);
            } else {
                if (mCallback != null) {
                    ICMChannel channel = getICMChannel(message.getGid());
                    if (channel != null) mCallback.onOtherMessage(channel.getChannelIndex());
                }
            }
        }
    }

    /**
     * Marks the message as media audio, unlike the synthesis type that startTranslate and the
     * synthesis callback set.
     */
    @Override
    public void playMessage(ICMMessage message) {
        message.setAudioType(ICMConstant.AUDIO_TYPE_MEDIA);
        play(message);
    }

    /**
     * Ignores messages outside the active channel; on success with target text, startTranslate now
     * takes its synthesis or playback branch, and the callback hears every state.
     */
    @Override
    public void onTranslate(int state, ICMMessage message) {
        super.onTranslate(state, message);
        if (message != null) {
            String activeGid = mChannel != null ? mChannel.getGid() : null;
            if (!TextUtils.isEmpty(activeGid) && activeGid.equals(message.getGid())) {
                String text = message.getTarget();
                if (state == 0 && !TextUtils.isEmpty(text)) {
                    startTranslate(message);     //开始播放
                }
                if (mCallback != null) mCallback.onTranslateMessage(state, message);
            }
        }
    }

    /**
     * A timed-out session loses its audio file and pending entry, and the callback gets the
     * network-error prompt.
     */
    private void initTimeoutManager() {
        timeoutManager = new TimeoutManager<>(new TimeoutManager.ICallback<Integer>() {

            @Override
            public void onTimeout(Integer session) {
                Logger.w("ICM message timeout, session : " + session);
                ICMMessage message = messageArray.get(session);
                if (message != null) {
                    ICMUtils.deleteFile(message.getFilePath());
                }
                messageArray.remove(session);
                if (mCallback != null) {
                    mCallback.onSendFailure(mContext.getString(R.string.prompt_icm_net_error));
                }
            }
        });
    }

    /**
     * 刷新消息
     */
    private void refreshMessage() {
        // Without a callback nothing is queried; with one, an empty list is still delivered when
        // no messages come back.
        if (mCallback != null) {
            List<ICMMessage> messages = new ArrayList<>();
            // Start id -1 with count 5 asks for the latest five messages.
            List<ICMMessage> tmps = getMessages(-1, 5);
            int count = tmps == null ? 0 : tmps.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    // Inserting at index 0 reverses the query order: results [a, b, c] reach the
                    // callback as [c, b, a].
                    messages.add(0, tmps.get(i));
                }
            }
            mCallback.onMessages(messages);
        }
    }

    /**
     * 上传语音
     */
    private void uploadAudio(int session, String audioPath) {
        UploadBody body = new UploadBody(session, audioPath);
        // Code 8000 counts as a successful upload: the URL is attached and the message sent, and
        // the local file is removed if sending returns non-zero.
        UploadModel upload = new UploadModel(new UploadModel.ICallback() {
            @Override
            public void onResult(int code, UploadBody body) {
                if (code == 8000) {
                    int session = body.getSession();
                    ICMMessage message = messageArray.get(session);
                    if (message != null) {
                        message.setAudioUrl(body.getUrl());
                        if (sendMessage(message) != 0) {
                            deleteMessage(message);
                        }
                    }
                    messageArray.remove(session);
                } else {
                    Logger.w("intercom, upload audio failure: " + code);
                    // deleteMessage accepts the null left when the timeout already removed this
                    // session.
                    deleteMessage(messageArray.get(body.getSession()));
                    messageArray.remove(body.getSession());
                    if (mCallback != null) mCallback.onSendFailure(mContext.getString(R.string.prompt_icm_net_error));
                }
                // Cancelled after either outcome, so the timeout cannot report a second failure
                // for this session.
                timeoutManager.cancel(body.getSession());
            }
        });
        upload.upload(body);
    }

    private int getSessionId() {
        return mSessionId.incrementAndGet();
    }

    /**
     * Removes only the audio file; the messageArray entry and any database row are left to the
     * caller.
     */
    private void deleteMessage(ICMMessage message) {
        if (message != null) {
            String path = message.getFilePath();
            ICMUtils.deleteFile(path);
        }
    }
}
