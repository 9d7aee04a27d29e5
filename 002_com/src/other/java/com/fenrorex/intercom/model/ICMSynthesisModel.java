/*
 * Turns the target text of an ICMMessage into an audio file through SynthesisModel, one request at
 * a time. startSynthesis resolves the target language, builds a task that writes a timestamped
 * .wav file, and on acceptance remembers the message by its mid. The SDK reports back through
 * synthesisCallback, which clears the busy flag. When audio arrives, the remembered message either
 * gets the reply path directly or, for audio type 2, has its PCM re-encoded to AMR. Each path ends
 * in Callback.onResult.
 */
package com.fenrorex.intercom.model;

import android.content.Context;
import android.util.SparseArray;

import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.library.codec.Encoder;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.ai.synthesis.ICallback;
import com.fenrorex.model.ai.synthesis.SynthesisReply;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.utils.ConfigUtils;
import com.fenrorex.universal.utils.FileUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.Nullable;

public class ICMSynthesisModel {

    private Context mContext;
    private com.fenrorex.model.ai.synthesis.SynthesisModel mSynthesis;
    /**
     * Set when a task is accepted or reported started, and cleared on finish, error or audio.
     * While it is set, startSynthesis starts nothing new.
     */
    private AtomicBoolean isSynthesising = new AtomicBoolean(false);
    /**
     * Messages keyed by mid, the same value passed to the SDK as the session.
     */
    private SparseArray<ICMMessage> mArray;
    /**
     * mid of the last accepted task. onAudio looks the message up by this value, not by anything
     * in the reply.
     */
    private int laseSession;
    private Callback mCallback;

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public ICMSynthesisModel(Context context) {
        mContext = context;
        mArray = new SparseArray<>();
    }

    /**
     * Returns true while a synthesis is running, without queueing this message. Returns false for
     * a null message, a language ConfigUtils does not know, or a task that putTask rejects.
     */
    public boolean startSynthesis(ICMMessage message) {
        if (isSynthesising.get()) {
            return true;
        } else if (message == null) {
            return false;
        }

        boolean state = false;
        int langId = message.getTargetLang();
        Logger.i("intercom synthesis langId = " + langId);
        Language language = getLanguage(langId);
        if (language != null) {
            // The output file is named after the current time in milliseconds, for example
            // INTERCOM_AUDIO_PATH + "1700000000000.wav", so calls in different milliseconds get
            // different files.
            mSynthesis = com.fenrorex.model.ai.synthesis.SynthesisModel.Companion.creator(mContext)
                    .audioPath(ICMConstant.INTERCOM_AUDIO_PATH + System.currentTimeMillis() + ".wav")
                    .callback(synthesisCallback)
                    .langId(langId)
                    .session(message.getMid())
                    .text(message.getTarget())
                    .build();
            state = mSynthesis.putTask();
            if (state) {
                // The busy flag is set and the message stored only after putTask accepts the task.
                isSynthesising.compareAndSet(false, true);
                mArray.put(message.getMid(), message);
                laseSession = message.getMid();
            }
        }
        return state;
    }

    public void destroy() {
        // Only the most recent synthesis object is stopped. Nothing happens if no synthesis was
        // started.
        if (mSynthesis != null) {
            mSynthesis.stop();
        }
    }

    private ICallback synthesisCallback = new ICallback() {
        @Override
        public void onStarted(int i) {
            Logger.i("intercom synthesis start");
            isSynthesising.compareAndSet(false, true);
        }

        @Override
        public void onFinished(int i) {
            isSynthesising.compareAndSet(true, false);
        }

        @Override
        public void onError(int i, int i1) {
            isSynthesising.compareAndSet(true, false);
        }

        @Override
        public void onAudio(@Nullable SynthesisReply synthesisReply) {
            isSynthesising.compareAndSet(true, false);

            // No result is sent when no message was stored for laseSession or when the reply is
            // null.
            ICMMessage message = mArray.get(laseSession);
            if (message != null) {
                if (synthesisReply != null) {
                    // audio type 2 is re-encoded to AMR before delivery
                    if (2 == synthesisReply.getAudioType()) {
                        pcmToAmrAudio(synthesisReply.getAudioPath(), message);
                    } else {
                        // Other audio types are passed through as is, and the result state is
                        // always 0 on this path.
                        message.setFilePath(synthesisReply.getAudioPath());

                        if (mCallback != null) {
                            mCallback.onResult(0, message);
                        }
                    }
                } else {
                    Logger.w("intercom synthesis reply is null");
                }
            }
        }
    };

    /**
     * Returns null for an unsupported id, which makes startSynthesis return false.
     */
    private Language getLanguage(int id) {
        return ConfigUtils.INSTANCE.getLanguage(mContext, id);
    }


    private void pcmToAmrAudio(String pcmPath, ICMMessage message) {
        if (pcmPath != null) {
            // Swaps the extension after the last dot, so "/x/123.wav" becomes "/x/123.amr".
            String amrFile = pcmPath.substring(0, pcmPath.lastIndexOf(".")) + ".amr";
            // 0 until the encoder reports an error or the PCM file cannot be read.
            AtomicInteger state = new AtomicInteger(0);

            // Encodes to AMR at 16 kHz, one channel and low bitrate, written to amrFile.
            Encoder encoder = Encoder.Companion.build(mContext, Encoder.Companion.getAUDIO_FORMAT_AMR())
                    .sampleRate(Encoder.Companion.getSAMPLE_RATE_16K())
                    .channel(Encoder.Companion.getCHANNEL_ONE())
                    .brate(Encoder.Companion.getAUDIO_QUALITY_LOW())
                    .fileSavePath(amrFile)
                    .callback(new Encoder.Callback() {
                        @Override
                        public void onError(int err) {
                            // Keeps the encoder's error code and deletes the source PCM at once.
                            state.set(err);
                            deleteFile(pcmPath);
                        }
                    });

            encoder.start();
            // The whole file is read into memory and fed in one call. An empty or unread file is
            // skipped and reported as failure 5003; stop and the callback still run.
            byte[] pcm = FileUtils.fileToBytes(pcmPath);
            if (pcm != null && pcm.length > 0) {
                encoder.putAudio(pcm);
            } else {
                state.compareAndSet(0, 5003);
            }
            // stop runs whether or not any audio was fed.
            encoder.stop();

            // The message gets the AMR path only when it was encoded.
            if (state.get() == 0) {
                message.setFilePath(amrFile);
            }
            if (mCallback != null) {
                // 0 on success, else the encoder's error or 5003 for an unreadable PCM file.
                mCallback.onResult(state.get(), message);
            }

            // The PCM source is removed after the result is sent. The exists check makes this
            // harmless when onError already deleted it.
            deleteFile(pcmPath);
        }
    }

    /**
     * Deletes only an existing file. A failed delete is ignored.
     */
    private void deleteFile(String audioPath) {
        File file = new File(audioPath);
        if (file.exists()) {
            Logger.i("delete path : " + audioPath);
            file.delete();
        }
    }

    /**
     * Receives each finished synthesis. state is 0 with message.filePath set to the new audio, or
     * a non-zero code when AMR encoding failed.
     */
    public interface Callback {
        void onResult(int state, ICMMessage message);
    }
}
