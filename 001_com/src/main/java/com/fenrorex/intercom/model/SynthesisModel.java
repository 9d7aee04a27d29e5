/*
 * Turns a message's translated text into an audio file. startSynthesis gives the target text and
 * language to the shared Synthesis engine with the message mid as session. The engine streams PCM
 * or MP3 chunks through synthesisCallback into one temp file, and onFinished converts that file
 * into a timestamped file in the intercom audio folder, sets it on the message and reports it
 * through Callback. isSynthesising lets only one synthesis run at a time, and mArray maps sessions
 * to messages. EncodeThread, started from audioCallback, copies or AMR-encodes a finished audio
 * file for a session and reports it the same way.
 */
package com.fenrorex.intercom.model;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;

import com.fenrorex.google.speech.GoogleSynthesis;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.PcmToWav;
import com.fenrorex.intercom.entity.TeamICMMessage;
import com.fenrorex.library.cloud.MonoSynthesis;
import com.fenrorex.library.codec.Encoder;
import com.fenrorex.library.iflytek.IflytekSynthesis;
import com.fenrorex.logger.Logger;
import com.fenrorex.microsoft.speech.MicrosoftSynthesis;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.speech.ISynthesisCallback;
import com.fenrorex.universal.speech.ITTSAudioCallback;
import com.fenrorex.universal.speech.Synthesis;
import com.fenrorex.universal.speech.SynthesisData;
import com.fenrorex.universal.utils.ConfigUtils;
import com.fenrorex.universal.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <pre>
 * group      com.fenrorex.intercom.model
 * describe   语音合成
 * </pre>
 */
public class SynthesisModel {
    private Synthesis mSynthesis;
    private Context mContext;
    private Callback mCallback;
    /**
     * The mid of the most recently accepted message. onFinished receives no session, so it looks
     * up the message to report by this value.
     */
    private int laseSession;
    /**
     * Entries are added in startSynthesis and removed there when the start fails, or by
     * EncodeThread for sessions other than laseSession.
     */
    private SparseArray<TeamICMMessage> mArray;// session == mid
    /**
     * Open stream to currTempFile for the synthesis under way. Both are set to null again in
     * onFinished and onError.
     */
    private FileOutputStream outputStream;
    private File currTempFile;

    /**
     * Registers four engines on the Synthesis singleton under the keys 2, 1, 4 and 0. Because
     * autoPlay is false, audio reaches this class only as chunks in synthesisCallback.
     */
    public SynthesisModel(Context context) {
        mContext = context;
        mSynthesis = Synthesis.INSTANCE;
        mSynthesis.register(2, new MicrosoftSynthesis(context));
        mSynthesis.register(1, new GoogleSynthesis(context));
        mSynthesis.register(4, new MonoSynthesis(context));
        mSynthesis.register(0, new IflytekSynthesis(context));
        mSynthesis.autoPlay(false);
        mSynthesis.autoCleanPlay(true);
        mSynthesis.callback(synthesisCallback);
        mArray = new SparseArray<>();
    }

    /**
     * 开始合成
     */
    public boolean startSynthesis(TeamICMMessage message) {
        // Stays false when a synthesis is already running, the message is null or its target
        // language code has no Language.
        boolean isSuccess = false;
        if(!isSynthesising.get()) {
            if (message != null) {
                int lang = message.getTargetLang();
                Language language = getLanguage(lang);
                if (language != null) {
                    // The message mid becomes the session id, so later callbacks can be matched to
                    // the message through mArray.
                    SynthesisData data = new SynthesisData(language, message.getTarget(), false, message.getMid());
                    // Set before the engine starts, since it may finish before putSynthesis returns.
                    isSynthesising.set(true);
                    // Stored before putSynthesis so that onFinished can find the message even if
                    // the engine finishes quickly.
                    mArray.put(message.getMid(), message);
                    this.laseSession = message.getMid();
                    isSuccess = mSynthesis.putSynthesis(data);
                    Logger.i("startSynthesis:"+isSuccess);
                    // Undoes both the flag and the mapping, so a rejected start does not block the
                    // next call.
                    if (!isSuccess) {
                        isSynthesising.set(false);
                        mArray.remove(message.getMid());
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * 销毁语音合成
     */
    public void destroy() {
        mSynthesis.stopSynthesis();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    private Language getLanguage(int lang) {
        return ConfigUtils.INSTANCE.getLanguage(mContext, lang);
    }

    /**
     * Set by the most recent chunk callback and read in onFinished to choose between WAV and MP3
     * output.
     */
    private boolean isMP3 = false;
    /**
     * The flag that startSynthesis checks. It is set on start and cleared by onFinished or
     * onError.
     */
    private AtomicBoolean isSynthesising = new AtomicBoolean(false);
    private ISynthesisCallback synthesisCallback = new ISynthesisCallback() {
        @Override
        public void onError(int session, int error) {
            // The temp file and stream are released as in onFinished, so the next synthesis starts
            // a fresh file. Clearing the flag on error lets startSynthesis accept the next message.
            if (currTempFile != null) {
                currTempFile.delete();
                currTempFile = null;
            }
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
            isSynthesising.compareAndSet(true, false);
        }

        @Override
        public void onStarted(int session) {
            Logger.i("intercom synthesis start");
            // compareAndSet leaves the flag alone if startSynthesis has already set it.
            isSynthesising.compareAndSet(false, true);
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onResumed() {
        }

        // Turns the temp file into a timestamped file under INTERCOM_AUDIO_PATH. PCM is wrapped as
        // 16000 Hz WAV; MP3 goes through makeFileToMP3File. If the temp name does not match the
        // current format, dstFile stays null and the message gets a null path. With no chunk at all
        // there is no temp file and nothing is converted. The result is reported with state 0.
        @Override
        public void onFinished() {
            Logger.i("合成语音输出:");
            String dstFile = null;
            if (!isMP3) {
                dstFile = ICMConstant.INTERCOM_AUDIO_PATH + System.currentTimeMillis() + ".wav";
                if (currTempFile != null && currTempFile.getName().contains(".pcm")) {
                    PcmToWav.mergeFileToWAVFile(currTempFile, dstFile, 16000);
                }
            } else {
                if (currTempFile != null && currTempFile.getName().contains(".mp3")) {
                    dstFile = ICMConstant.INTERCOM_AUDIO_PATH + System.currentTimeMillis() + ".mp3";
                    PcmToWav.makeFileToMP3File(currTempFile.getAbsolutePath(), dstFile, true);
                }
            }
            if (currTempFile != null) {
                currTempFile.delete();
                currTempFile = null;
            }
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared so that a chunk whose temp file cannot be opened writes nothing rather than
            // into this closed stream.
            outputStream = null;
            isSynthesising.compareAndSet(true, false);
            // The entry is left in mArray after it is reported. Because startSynthesis refuses a
            // second message while the flag is set, laseSession still names the message whose
            // audio was just finished.
            TeamICMMessage message = mArray.get(laseSession);
            if (message != null) {
                // dstFile can be null here, for example in MP3 mode when no temp file was written.
                message.setFilePath(dstFile);
                if (mCallback != null) {
                    mCallback.onResult(0, message);
                }
            }
        }

        // The first chunk of a synthesis creates temp.pcm, and opening the FileOutputStream
        // truncates any earlier content. Later chunks are appended through the same stream until
        // onFinished closes it.
        @Override
        public void onPCMAudio(byte[] audio) {
            isMP3 = false;
            if (currTempFile == null) {
                currTempFile = new File(ICMConstant.INTERCOM_AUDIO_PATH + "temp.pcm");
                if (!currTempFile.exists()) {
                    // Creates the intercom audio folder on first use so that the stream can be
                    // opened.
                    if (!currTempFile.getParentFile().exists()) {
                        currTempFile.getParentFile().mkdirs();
                    }
                }
                try {
                    outputStream = new FileOutputStream(currTempFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    // If tmp.mp3 was opened first in this synthesis, the name does not match. The
                    // PCM chunk is then dropped instead of being mixed into the MP3 data.
                    if (currTempFile.getName().contains("temp.pcm")) {
                        outputStream.write(audio);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Mirrors onPCMAudio, with tmp.mp3 as the temp file. It also sets isMP3 so that onFinished
        // takes the MP3 branch.
        @Override
        public void onMP3Audio(byte[] audio) {
            isMP3 = true;
            if (currTempFile == null) {
                currTempFile = new File(ICMConstant.INTERCOM_AUDIO_PATH + "tmp.mp3");
                if (!currTempFile.exists()) {
                    if (!currTempFile.getParentFile().exists()) {
                        currTempFile.getParentFile().mkdirs();
                    }
                }
                try {
                    outputStream = new FileOutputStream(currTempFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    // A PCM temp file opened earlier in the same synthesis fails this check, so
                    // MP3 chunks are not written into it.
                    if (currTempFile.getName().contains(".mp3")) {
                        outputStream.write(audio);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * onFinished always reports state 0. EncodeThread reports 0 on success, or otherwise 3005 or
     * the code returned by encoder.start.
     */
    public static interface Callback {
        void onResult(int state, TeamICMMessage message);
    }

    /**
     * Each call starts its own EncodeThread, so several sessions can be encoded at the same time.
     */
    private ITTSAudioCallback audioCallback = new ITTSAudioCallback() {
        @Override
        public void onTTSAudio(int session, int audioType, String path) {
            Logger.i("audioType : " + audioType + " path : " + path);
            new EncodeThread(session, audioType, path).start();
        }
    };

    /**
     * 对合成音频进行编码并保存到对讲音频目录
     */
    private class EncodeThread extends Thread {
        private int session;
        private int audioType;
        private String path;

        public EncodeThread(int session, int audioType, String path) {
            this.session = session;
            this.audioType = audioType;
            this.path = path;
        }

        @Override
        public void run() {
            super.run();
            // Stays 3005 when no output file is made, for example when audioType is 1 and the
            // source file does not exist.
            int state = 3005;
            String outputPath = ICMConstant.INTERCOM_AUDIO_PATH + System.currentTimeMillis() + ".mp3";
            // With no message for the session, nothing is written and no result is reported.
            TeamICMMessage message = mArray.get(session);
            if (message != null) {
                // When audioType is 1, the file is copied byte for byte with no re-encoding, and
                // the state becomes 0 only if the copy succeeds.
                if (audioType == 1) {//直接复制到对应合成目录下
                    File srcFile = new File(path);
                    if (srcFile.exists()) {
                        File dstFile = new File(outputPath);
                        if (FileUtils.fileCopy(srcFile, dstFile)) {
                            message.setFilePath(outputPath);
                            state = 0;
                        }
                    }
                } else {//分包送入编码器
                    byte[] dat = FileUtils.fileToBytes(path);
                    // When fileToBytes returns null the length is 0, so the encoder is never built
                    // and the state stays 3005.
                    int length = dat == null ? 0 : dat.length;
                    if (length > 0) {
                        // Configured for AMR at 16 kHz, mono, at low quality, writing to
                        // outputPath. The encoder's onError callback does nothing, so only the
                        // return value of start decides the state.
                        Encoder encoder = Encoder.Companion.build(mContext, Encoder.Companion.getAUDIO_FORMAT_AMR()).sampleRate(Encoder.Companion.getSAMPLE_RATE_16K()).channel(Encoder.Companion.getCHANNEL_ONE()).brate(Encoder.Companion.getAUDIO_QUALITY_LOW()).fileSavePath(outputPath).callback(new Encoder.Callback() {
                            @Override
                            public void onError(int code) {

                            }
                        });
                        // A non-zero start result skips feeding the audio and becomes the reported
                        // state.
                        state = encoder.start();
                        if (state == 0) {
                            final int perSize = 1024 * 4;
                            int index = 0;
                            int tempSize;
                            // Ceiling division. For example, 10000 bytes with perSize 4096 give 2
                            // full packets plus a remainder of 1808, so 3 packets of 4096, 4096
                            // and 1808 bytes are sent.
                            int pkt = length / perSize;
                            pkt = length % perSize > 0 ? (pkt + 1) : pkt;
                            for (int i = 0; i < pkt; i++) {
                                tempSize = length - index > perSize ? perSize : length - index;
                                if (tempSize > 0) {
                                    byte[] temp = new byte[tempSize];
                                    System.arraycopy(dat, index, temp, 0, tempSize);
                                    encoder.putAudio(temp);
                                    index += tempSize;
                                }
                            }
                            // Only this fixed 500 ms pause separates the last putAudio from
                            // destroy; no completion signal is awaited.
                            SystemClock.sleep(500);
                        }
                        encoder.destroy();
                        // The path is set only when encoding started, so a failed start leaves the
                        // message's earlier path unchanged.
                        if (state == 0) {
                            message.setFilePath(outputPath);
                        }
                    }
                }

                // Runs on this worker thread, not on the thread that called startSynthesis.
                if (mCallback != null) {
                    mCallback.onResult(state,message);
                }
                // The entry for laseSession is kept because onFinished still looks it up by that
                // key.
                if(session != laseSession){
                    mArray.remove(session);
                }
            }
        }
    }
}
