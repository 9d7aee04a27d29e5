/*
 * Drives one intercom chat screen's data. It records push-to-talk audio through the shared
 * recorder into an AMR encoder and keeps each pending recording in a session-keyed array. Each
 * recording is uploaded, sent once the upload succeeds, and dropped on failure or timeout. Service
 * events (channel updates, incoming, offline and translated messages) are passed to the screen
 * callback, filtered by the current channel's group id. Translation text is turned into speech by
 * the synthesis model, whose result path is written back to the message database. startRecognizer
 * must come before stopRecognizer, because stop finds its message by the latest session id.
 */
package com.fenrorex.intercom.activity.chat;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMEventMSG;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.database.ICMMessageDB;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.intercom.entity.ICMReqSetGName;
import com.fenrorex.intercom.entity.UploadBody;
import com.fenrorex.intercom.model.ICMSynthesisModel;
import com.fenrorex.intercom.model.PrefsModel;
import com.fenrorex.intercom.model.UploadModel;
import com.fenrorex.intercom.service.ServiceModel;
import com.fenrorex.library.codec.Encoder;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.network.Network;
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
     * Recordings awaiting upload, keyed by session id; an entry is removed when its upload result
     * arrives, when the recording is too short, or when it times out.
     */
    private SparseArray<ICMMessage> messageArray;
    /**
     * Times out pending uploads by session id; it is created in the constructor and given tasks by
     * stopRecognizer.
     */
    private TimeoutManager<Integer> timeoutManager;
    /**
     * Session counter; incrementAndGet hands out ids starting at 1, and the current value names
     * the most recent recording.
     */
    private AtomicInteger mSessionId = new AtomicInteger(0);
    private Encoder mEncoder;
    private Recorder mRecorder;
    /**
     * Created in the constructor and never reassigned; setChannel fills it in place through copy.
     */
    private ICMChannel mChannel;
    private ICallback mCallback;

    private ICMSynthesisModel mSynthesisModel;
    private ICMMessageDB mMessageDB;

    private IRecordCallback recordCallback = new IRecordCallback() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onAudio(byte[] buffer) {
            // Audio buffers that arrive before any encoder has been started are dropped.
            if (mEncoder != null) {
                mEncoder.putAudio(buffer);
            }
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError(int errorCode) {

        }
    };

    public ICMChatModel(Context mContext, ICMSynthesisModel synthesisModel) {
        super(mContext);
        this.mContext = mContext;
        this.mChannel = new ICMChannel();

        messageArray = new SparseArray<>();
        initTimeoutManager();
        getLanguage();

        // Recorder.INSTANCE is a shared singleton; the callback set here routes its audio into
        // this model's encoder.
        mRecorder = Recorder.INSTANCE;
        mRecorder.setCallback(recordCallback);

        mMessageDB = new ICMMessageDB(mContext);

        mSynthesisModel = synthesisModel;
        mSynthesisModel.setCallback(new ICMSynthesisModel.Callback() {
            @Override
            public void onResult(int statusCode, ICMMessage message) {
                Logger.i("synthesis result : " + statusCode);
                // Only a successful synthesis updates the database; the new file path is written
                // to the stored row found by unique id, and nothing happens if no row has that id.
                if (statusCode == 0) {
                    message.setAudioType(ICMConstant.AUDIO_TYPE_SYNTHESIS);
                    ICMMessage stored = mMessageDB.queryById(message.getUniqueId());
                    if (stored != null) {
                        stored.setFilePath(message.getFilePath());
                        mMessageDB.update(stored);
                    }
                }
            }
        });
    }

    /**
     * Releases the service link first, then stops the shared recorder, the encoder and the
     * synthesis model.
     */
    public void onDestroy() {
        destroy();
        if (mRecorder != null) {
            mRecorder.stopRecord();
        }
        stopEncoder();

        if (mSynthesisModel != null) {
            mSynthesisModel.destroy();
        }
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // Reloads the latest messages, then tells the base model which group is active, using the
        // current channel's gid.
        refreshMessage();
        if (mChannel != null) {
            setCurrActiveGid(mChannel.getGid());
        }
    }

    @Override
    public Language getLanguage() {
        int langId = mChannel.getLanguageId();
        return ICMUtils.getLanguage(mContext, langId);
    }

    // 1. 录音
    private boolean isRecognition = false;
    private long startClock = 0L;

    private void startEncoder(String audioFile) {
        // Builds a 16 kHz mono low-bitrate AMR encoder that writes to audioFile.
        mEncoder = Encoder.Companion.build(mContext, Encoder.Companion.getAUDIO_FORMAT_AMR())
                .sampleRate(Encoder.Companion.getSAMPLE_RATE_16K())
                .channel(Encoder.Companion.getCHANNEL_ONE())
                .brate(Encoder.Companion.getAUDIO_QUALITY_LOW())
                .fileSavePath(audioFile)
                .callback(new Encoder.Callback() {
                    @Override
                    public void onError(int errorCode) {

                    }
                });
        mEncoder.start();
    }

    private void stopEncoder() {
        if (mEncoder != null) {
            mEncoder.destroy();
        }
    }

    @Override
    public int startRecognizer() {
        // Returned unchanged when there is no recorder; 0 means recording started.
        int result = 10003;
        if (mRecorder != null) {
            // The file is named by the current epoch milliseconds under the intercom audio path.
            String audioFile = ICMConstant.INTERCOM_AUDIO_PATH + System.currentTimeMillis() + ".amr";
            // 开启编码器
            startEncoder(audioFile);
            // 录制器 开始录制
            if (!mRecorder.isRecording()) {
                // Started only if it is not already running; the encoder is built first so the
                // earliest buffers reach it.
                mRecorder.startRecord();
            }
            isRecognition = true;
            // NOTE 录音按钮状态
            EventBus.getDefault().post(new ICMEventMSG(4, true));

            // NOTE INSERT MESSAGE TO ARRAY
            int mid = getSessionId();
            // The send time is kept in uptime milliseconds so stopRecognizer can compute the
            // duration; the file path lets the failure and timeout paths delete the recording.
            ICMMessage message = new ICMMessage();
            message.setMid(mid);
            message.setFilePath(audioFile);
            message.setDeviceId(mChannel.getDeviceId());
            message.setGid(mChannel.getGid());
            message.setSerialNumber(mChannel.getSerialNumber());
            message.setSendTime(SystemClock.uptimeMillis());
            message.setSourceLang(mChannel.getLanguageId());
            // The unique id joins the device serial and the wall-clock milliseconds; the synthesis
            // callback looks stored messages up by unique id.
            message.setUniqueId(Build.SERIAL + "_" + System.currentTimeMillis());
            messageArray.put(mid, message);
            result = 0;
        }
        return result;
    }

    @Override
    public void stopRecognizer() {
        // Skips a stop that has no matching start, and any second stop.
        if (isRecognition) {
            isRecognition = false;
            if (mRecorder != null) {
                // Reads without incrementing, so it matches the id most recently issued by
                // startRecognizer.
                int mid = mSessionId.get();
                mRecorder.stopRecord();
                stopEncoder();

                ICMMessage message = messageArray.get(mid);
                // Whole seconds, truncated: a 900 ms press gives 0 and is discarded as too short,
                // while 2500 ms gives 2.
                int duration = (int) ((SystemClock.uptimeMillis() - message.getSendTime()) / 1000);
                if (duration > 0) {
                    // A long enough recording is uploaded and given a 6000 ms (2 × 3000) timeout,
                    // which the upload callback cancels.
                    message.setDuration(duration);
                    // NOTE UPLOAD FILE
                    uploadAudio(mid, message.getFilePath());
                    // NOTE ADD TASK TO TIMEOUT MANAGER
                    timeoutManager.addTask(mid, 2 * 3000);
                } else {
                    // A too-short recording loses both its file and its pending entry, and the
                    // screen is told the audio was too short.
                    deleteMessage(message);
                    messageArray.remove(mid);
                    if (mCallback != null) {
                        mCallback.onSendFailure(mContext.getString(R.string.prompt_icm_audio_short));
                    }
                }
            }
            // NOTE 录音按钮状态
            EventBus.getDefault().post(new ICMEventMSG(4, false));
        }
    }

    @Override
    public int startTranslate(ICMMessage message) {
        // Stays 0 for a null message or one already translating; 1007 is returned when there is no
        // network, and 5003 when synthesis cannot start.
        int result = 0;
        if (message != null) {
            String target = message.getTarget();
            // With no target text yet, translation into the channel's language is requested; the
            // message is marked as translating only if the request returned 0.
            if (TextUtils.isEmpty(target)) {
                if (!message.isTranslating()) {
                    message.setTargetLang(mChannel.getLanguageId());
                    if (Network.INSTANCE.getHasNetwork()) {
                        result = translate(message);
                        if (result == 0) {
                            message.setTranslating(true);
                        }
                    } else {
                        result = 1007;
                    }
                }
            } else {
                // With target text present, the synthesized file is played if it exists on disk;
                // otherwise the translating flag is cleared and synthesis starts, with the result
                // arriving through the synthesis callback.
                boolean exist = false;
                String filePath = message.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    exist = file.exists();
                }
                if (!exist) {
                    Logger.i("start synthesis : " + target);
                    message.setTranslating(false);
                    if (Network.INSTANCE.getHasNetwork()) {
                        if (!mSynthesisModel.startSynthesis(message)) {
                            result = 5003;
                        }
                    } else {
                        result = 1007;
                    }
                } else {
                    Logger.i("play synthesis " + message.getId() + " path : " + filePath);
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
    public void setChannel(ICMChannel channel) {
        // The old gid is read before the copy so a group change can be detected. Messages reload
        // only when the old gid was empty or differs: switching from group A to B reloads,
        // reselecting A does not. The new gid is saved as the active channel either way.
        String activeGid = mChannel.getGid();
        if (channel != null) {
            mChannel.copy(channel);
            PrefsModel.setActiveChannel(mContext, mChannel.getGid());
            if (TextUtils.isEmpty(activeGid) || !activeGid.equals(channel.getGid())) {
                refreshMessage();
            }
        }
    }

    @Override
    public List<ICMChannel> getChannels() {
        return getICMChannels();
    }

    @Override
    public List<ICMMessage> getMessages(long sid, int count) {
        // sid and count go straight to the base query for the current group; refreshMessage passes
        // sid -1 and count 5.
        String activeGid = mChannel.getGid();
        return getICMMessages(activeGid, sid, count);
    }

    @Override
    public void onChannel(String activeGid, ICMChannel channel) {
        super.onChannel(activeGid, channel);
        if (mChannel != null) {
            String gid = mChannel.getGid();
            // Only the current channel's count, owner and name are updated; its other fields keep
            // their values.
            if (gid.equals(activeGid)) {
                Logger.i("onChannel : " + channel.getGname());
                mChannel.setCount(channel.getCount());
                mChannel.setDeviceIdOwner(channel.getDeviceIdOwner());
                mChannel.setGname(channel.getGname());
                if (mCallback != null) {
                    mCallback.onChannel(mChannel);
                }
            }
        }
    }

    @Override
    public void onOfflineMessage(int status, String activeGid) {
        super.onOfflineMessage(status, activeGid);
        // Triggers a reload only for a successful delivery to the current group.
        if (status == 0) {
            if (!TextUtils.isEmpty(activeGid) && mChannel != null) {
                String gid = mChannel.getGid();
                if (activeGid.equals(gid) && mCallback != null) {
                    mCallback.onReloadMessage();
                }
            }
        }
    }

    @Override
    public void onMessage(String activeGid, ICMMessage icmMessage) {
        super.onMessage(activeGid, icmMessage);
        String gid = mChannel != null ? mChannel.getGid() : null;
        // Messages for the current group go to the screen; for any other group only that channel's
        // index is reported, and only when the channel is known.
        if (!TextUtils.isEmpty(gid)) {
            if (gid.equals(activeGid)) {
                if (mCallback != null) {
                    mCallback.onMessage(icmMessage);
                }
            } else {
                if (mCallback != null) {
                    ICMChannel channel = getICMChannel(icmMessage.getGid());
                    if (channel != null) {
                        mCallback.onOtherMessage(channel.getChannelIndex());
                    }
                }
            }
        }
    }

    @Override
    public void playMessage(ICMMessage message) {
        // Marks the message as media audio, whereas playback of a translation in startTranslate
        // marks it as synthesis audio.
        message.setAudioType(ICMConstant.AUDIO_TYPE_MEDIA);
        play(message);
    }

    @Override
    public void onTranslate(int status, ICMMessage message) {
        super.onTranslate(status, message);
        if (message != null) {
            String gid = mChannel != null ? mChannel.getGid() : null;
            if (!TextUtils.isEmpty(gid) && gid.equals(message.getGid())) {
                String target = message.getTarget();
                // A successful translation with text goes back through startTranslate, which now
                // takes the synthesis or playback branch; for the current group the screen is told
                // the status in every case.
                if (status == 0 && !TextUtils.isEmpty(target)) {
                    startTranslate(message);
                }
                if (mCallback != null) {
                    mCallback.onTranslateMessage(status, message);
                }
            }
        }
    }

    private void initTimeoutManager() {
        timeoutManager = new TimeoutManager<>(new TimeoutManager.ICallback<Integer>() {
            @Override
            public void onTimeout(Integer task) {
                Logger.w("ICM message timeout, session : " + task);
                ICMMessage message = messageArray.get(task);
                if (message != null) {
                    ICMUtils.deleteFile(message.getFilePath());
                }
                messageArray.remove(task);
                if (mCallback != null) {
                    mCallback.onSendFailure(mContext.getString(R.string.prompt_icm_net_error));
                }
            }
        });
    }

    private void refreshMessage() {
        if (mCallback != null) {
            // Inserting each item at index 0 reverses the query order, so [a, b, c] becomes [c, b,
            // a]; a null or empty result still sends an empty list. Nothing is built when no
            // callback is set.
            List<ICMMessage> messages = new ArrayList<>();
            List<ICMMessage> latest = getMessages(-1, 5);
            int size = latest == null ? 0 : latest.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    messages.add(0, latest.get(i));
                }
            }
            mCallback.onMessages(messages);
        }
    }

    private void uploadAudio(int mid, String filePath) {
        // Each recording gets a new UploadModel; the body carries the session id so the callback
        // can find the pending message.
        UploadBody uploadBody = new UploadBody(mid, filePath);
        UploadModel uploadModel = new UploadModel(new UploadModel.ICallback() {
            @Override
            public void onResult(int status, UploadBody body) {

                // Status 8000 means the upload succeeded. The message is then sent, its local file
                // is deleted if sending fails, and the pending entry is removed; a failed upload
                // also deletes the local file and removes the pending entry.
                if (status == 8000) {
                    int session = body.getSession();
                    ICMMessage message = messageArray.get(session);
                    if (message != null) {
                        message.setAudioUrl(body.getUrl());
                        int result = sendMessage(message);
                        if (result != 0) {
                            deleteMessage(message);
                        }
                    }
                    messageArray.remove(session);
                } else {
                    Logger.w("intercom, upload audio failure: " + status);
                    // The body's url is null after a failure; the local recording is deleted.
                    deleteMessage(messageArray.get(body.getSession()));
                    messageArray.remove(body.getSession());
                    if (mCallback != null) {
                        mCallback.onSendFailure(mContext.getString(R.string.prompt_icm_net_error));
                    }
                }
                // Cancelled on both outcomes so the timeout cannot report a failure for a session
                // that has already been handled.
                timeoutManager.cancel(body.getSession());
            }
        });
        uploadModel.upload(uploadBody);
    }

    private int getSessionId() {
        return mSessionId.incrementAndGet();
    }

    /**
     * Deletes only the local file and ignores a null message; the database and the pending array
     * are left untouched.
     */
    private void deleteMessage(ICMMessage message) {
        if (message != null) {
            String filePath = message.getFilePath();
            ICMUtils.deleteFile(filePath);
        }
    }

    @Override
    public void onNotifyGroupNameChange(ICMReqSetGName icmReqSetGName) {
        Logger.i("onNotifyGroupNameChange : " + icmReqSetGName.getGname());
        super.onNotifyGroupNameChange(icmReqSetGName);
        // Reloads after the base model has handled the rename, then forwards it to the screen.
        refreshMessage();
        if (mCallback != null) {
            mCallback.onNotifyGroupNameChange(icmReqSetGName);
        }
    }
}
