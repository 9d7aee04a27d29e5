/*
 * Turns the translated text of an intercom message into an audio file through the shared speech
 * synthesis engine and reports the result through Callback. startSynthesis hands one message at a
 * time to the engine, stores it by message id and marks the model busy. The engine then streams
 * PCM or MP3 chunks into a temp file through synthesisCallback. onFinished converts that file to
 * WAV or MP3 in the intercom audio folder, clears the busy flag and reports the last accepted
 * message. The chunk handlers, onError and onFinished share the temp file, its stream and the
 * format flag, so only one synthesis runs at a time. EncodeThread can instead copy or AMR-encode a
 * ready audio file for a given session.
 */
package com.fenrorex.intercom.model;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;

import com.fenrorex.google.speech.GoogleSynthesis;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.intercom.utils.PcmToWav;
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

public class SynthesisModel {

    private Context mContext;
    private Synthesis mSynthesis;
    /**
     * Receives each result; onFinished and EncodeThread call it with a status code and the message
     * whose file path they set.
     */
    private Callback mCallback;
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Accepted messages keyed by message id; filled by startSynthesis, read by EncodeThread by
     * session and by onFinished through laseSession.
     */
    private SparseArray<ICMMessage> mArray;

    public SynthesisModel(Context context) {
        mContext = context;

        // The engine is a shared singleton; four engines are registered on it under the integer
        // keys 2, 1, 4 and 0.
        mSynthesis = Synthesis.INSTANCE;
        mSynthesis.register(2, new MicrosoftSynthesis(context));
        mSynthesis.register(1, new GoogleSynthesis(context));
        mSynthesis.register(4, new MonoSynthesis(context));


        mSynthesis.register(0, new IflytekSynthesis(context));
        mSynthesis.autoPlay(false); // 语音合成完成后，是否进行播放
        mSynthesis.autoCleanPlay(true);
        // Chunks, errors and completion of every synthesis run go to synthesisCallback below.
        mSynthesis.callback(synthesisCallback);
        mArray = new SparseArray<ICMMessage>();
    }

    /**
     * Returns true only when no synthesis is running, msg is non-null, its target language id maps
     * to a Language and the engine accepts the data; in every other case the model is unchanged
     * and false is returned. The message id also serves as the synthesis session id.
     */
    public boolean  startSynthesis(ICMMessage msg) {
        boolean state = false;
        if (!isSynthesising.get() && msg != null) {
            int lang = msg.getTargetLang();
            Language language = getLanguage(lang);
            if (language != null) {
                SynthesisData data = new SynthesisData(language, msg.getTarget(), false, msg.getMid());
                state = mSynthesis.putSynthesis(data);
                // The busy flag is set only when the data was accepted, and cleared only by
                // onError or onFinished.
                isSynthesising.compareAndSet(false, state);
                Logger.i("startSynthesis:" +isSynthesising.get());
                if (state) {
                    mArray.put(msg.getMid(), msg);
                    // laseSession always names the most recently accepted message, and onFinished
                    // reports against it because it receives no id.
                    laseSession = msg.getMid();
                }
            }
        }
        return state;
    }

    /**
     * Only stops the engine; mArray, laseSession and any open temp file are left as they are.
     */
    public void destroy() {
        mSynthesis.stopSynthesis();
    }

    /**
     * Looks up the numeric language id in the app config; a null result makes startSynthesis
     * return false.
     */
    private Language getLanguage(int lang) {
        return ConfigUtils.INSTANCE.getLanguage(mContext, lang);
    }

    /**
     * Each reported audio file is handled on its own EncodeThread, so several sessions can be
     * processed in parallel.
     */
    private ITTSAudioCallback audioCallback = new ITTSAudioCallback() {
        @Override
        public void onTTSAudio(int session, int audioType, String path) {
            Logger.i("audioType : " + audioType + " path : " + path);
            new EncodeThread(session, audioType, path).start();
        }
    };

    /**
     * Stream into currTempFile; set on the first chunk of a run if the file opens, and reset to
     * null by onError and onFinished.
     */
    private FileOutputStream outputStream;
    /**
     * Produces a stored audio file for one session: audio type 1 is copied as is, any other type
     * is read as raw bytes and encoded to AMR at 16 kHz, mono, low quality. state stays 3005
     * unless the copy succeeds or the encoder starts with 0.
     */
    private class EncodeThread extends Thread {
        private int session, audioType;
        private String path;
        public EncodeThread(int session, int audioType, String path) {
            this.session = session;
            this.audioType = audioType;
            this.path = path;
        }

        @Override
        public void run() {
            super.run();
            int state = 3005;
            // The name comes from the current time in milliseconds and keeps the .mp3 suffix in
            // both branches.
            String audioPath = ICMConstant.INTERCOM_AUDIO_PATH + System.currentTimeMillis() + ".mp3";
            ICMMessage message = mArray.get(session);
            // A session with no entry in mArray is ignored and no callback is made.
            if(message != null) {
                if (audioType == 1) {
                    File file = new File(path);
                    if (file.exists()) {
                        File dest = new File(audioPath);
                        if (FileUtils.fileCopy(file, dest)) {
                            message.setFilePath(audioPath);
                            state = 0;
                        }
                    }
                } else {
                    byte[] bytes = FileUtils.fileToBytes(path);
                    // A missing or unreadable file gives null, counted as zero length, so nothing
                    // is encoded and state stays 3005.
                    int length = bytes == null ? 0 : bytes.length;
                    if (length > 0) {
                        Encoder encoder = Encoder.Companion.build(mContext, Encoder.Companion.getAUDIO_FORMAT_AMR())
                                .sampleRate(Encoder.Companion.getSAMPLE_RATE_16K())
                                .channel(Encoder.Companion.getCHANNEL_ONE())
                                .brate(Encoder.Companion.getAUDIO_QUALITY_LOW())
                                .fileSavePath(audioPath)
                                .callback(new Encoder.Callback() {
                                    @Override
                                    public void onError(int error) {

                                    }
                                });
                        state = encoder.start();
                        if (state == 0) {
                            // feed the encoder in 4 KB chunks
                            int burst = 4 * 1024;
                            // m is the chunk count rounded up: for 10000 bytes, m = 2 and n =
                            // 1808, so m becomes 3 and the chunks are 4096, 4096 and 1808 bytes.
                            int m = length / burst;
                            int n = (length % burst);
                            if (n > 0) {
                                m++;
                            }
                            int pos = 0, len = 0;
                            for (int i = 0; i < m; i++) {
                                // len is a full burst, or the remaining tail on the last pass.
                                len = (length - pos) > burst ? burst : (length - pos);
                                if (len > 0) {
                                    byte[] temp = new byte[len];
                                    System.arraycopy(bytes, pos, temp, 0, temp.length);
                                    encoder.putAudio(temp);
                                    pos += temp.length;
                                }
                            }
                            SystemClock.sleep(500);
                        }
                        // The encoder is destroyed whether or not start returned 0.
                        encoder.destroy();
                        if (state == 0) {
                            message.setFilePath(audioPath);
                        }
                    }
                }
                // The callback runs on failure too, with the non-zero state and the message's path
                // unchanged.
                if (mCallback != null) {
                    mCallback.onResult(state, message);
                }
                // The latest session's entry is kept so onFinished can still find it through
                // laseSession; older entries are dropped once reported.
                if (session != laseSession) {
                    mArray.remove(session);
                }
            }
        }
    }

    /**
     * Message id of the most recently accepted synthesis; 0 until the first one.
     */
    private int laseSession;


    /**
     * Shared by the chunk callbacks, onError and onFinished. It is created on the first chunk and
     * reset to null in onError and onFinished.
     */
    private File currTempFile;
    /**
     * Set by whichever chunk type arrived last; onFinished uses it to choose WAV or MP3 output.
     */
    private boolean isMP3 = false;

    /**
     * True from an accepted startSynthesis or onStarted until onError or onFinished; while set,
     * startSynthesis refuses new messages.
     */
    private AtomicBoolean isSynthesising = new AtomicBoolean(false);
    private ISynthesisCallback synthesisCallback = new ISynthesisCallback() {
        @Override
        public void onStarted(int id) {
            Logger.i("intercom synthesis start");
            isSynthesising.compareAndSet(false, true);
        }

        @Override
        public void onPaused() {}

        @Override
        public void onResumed() {}

        @Override
        public void onError(int id, int errorCode) {
            // The failed run's temp file and stream are dropped, so the next run starts a fresh
            // file, and the busy flag is cleared. No result is reported for the failed message.
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
            if (currTempFile != null) {
                currTempFile.delete();
                currTempFile = null;
            }
            isSynthesising.compareAndSet(true, false);
        }

        @Override
        public void onFinished() {
            Logger.i("合成语音输出:");
            String audioPath = null;
            // No stream means no chunk was received or the temp file could not be opened, so
            // there is no audio to report.
            int state = outputStream != null ? 0 : 3005;
            // PCM output is wrapped as WAV at 16000 Hz; MP3 output goes through makeFileToMP3File,
            // and without an MP3 temp file audioPath stays null.
            if(!isMP3) {
                audioPath = ICMConstant.INTERCOM_AUDIO_PATH + System.currentTimeMillis() + ".wav";
                if(currTempFile != null && currTempFile.getName().contains(".pcm")) {
                    PcmToWav.mergeFileToWAVFile(currTempFile, audioPath, 16000);
                }
            } else {
                if(currTempFile != null && currTempFile.getName().contains(".mp3")) {
                    audioPath = ICMConstant.INTERCOM_AUDIO_PATH + System.currentTimeMillis() + ".mp3";
                    PcmToWav.makeFileToMP3File(currTempFile.getAbsolutePath(), audioPath, true);
                }
            }


            // The temp file is removed after conversion, which reads it, so the next run creates
            // it again with a fresh stream.
            if(currTempFile!= null) {
                currTempFile.delete();
                currTempFile = null;
            }
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
            // The flag is cleared before the callback, so onResult may start the next synthesis at
            // once.
            isSynthesising.compareAndSet(true, false);

            // The entry is looked up but not removed, so an unchanged laseSession finds the same
            // message again on a later onFinished.
            ICMMessage message = mArray.get(laseSession);
            if (message != null) {
                message.setFilePath(audioPath);
                if (mCallback != null) {
                    mCallback.onResult(state, message);
                }
            }
        }

        // The first chunk of a run creates temp.pcm and its folder if needed and opens the stream,
        // which truncates any old temp.pcm; later chunks append to it.
        @Override
        public void onPCMAudio(byte[] data) {
            isMP3 = false;
            if(currTempFile== null) {
                String path = ICMConstant.INTERCOM_AUDIO_PATH + "temp.pcm";
                currTempFile = new File(path);
                if(!currTempFile.exists() && !currTempFile.getParentFile().exists()) {
                    currTempFile.getParentFile().mkdirs();
                }

                try {
                    // If opening fails, the error is logged, the chunks are not written and
                    // onFinished reports a failure.
                    outputStream = new FileOutputStream(currTempFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if(outputStream!= null) {
                try {
                    // If the run began with MP3 chunks, currTempFile is tmp.mp3 and PCM chunks are
                    // not written.
                    if(currTempFile.getName().contains("temp.pcm")) {
                        outputStream.write(data);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Same steps as onPCMAudio with tmp.mp3; chunks are written only while the temp file is
        // the MP3 one.
        @Override
        public void onMP3Audio(byte[] data) {
            isMP3 = true;
            if(currTempFile== null) {
                String path = ICMConstant.INTERCOM_AUDIO_PATH + "tmp.mp3";
                currTempFile = new File(path);
                if(!currTempFile.exists() && !currTempFile.getParentFile().exists()) {
                    currTempFile.getParentFile().mkdirs();
                }

                try {
                    outputStream = new FileOutputStream(currTempFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if(outputStream!= null) {
                try {
                    if(currTempFile.getName().contains(".mp3")) {
                        outputStream.write(data);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * state is 0 when audio was captured or encoded and non-zero otherwise; msg carries the
     * resulting file path, which can be null.
     */
    public interface Callback { void onResult(int state, ICMMessage msg); }

}
