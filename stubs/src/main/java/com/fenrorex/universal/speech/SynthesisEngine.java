// Stand-in for the common type of the maker's text-to-speech engines (speech services that cannot
// be had). An engine "speaks" the text as 16 kHz mono 16-bit PCM on its own thread: one short tone
// per character, its pitch taken from the character and the engine's voice, handed out in chunks
// through ISynthesisCallback (onStarted, onPCMAudio..., onFinished).
package com.fenrorex.universal.speech;

import android.content.Context;

public abstract class SynthesisEngine {
    public static final int SAMPLE_RATE = 16000;
    public static final int ERROR_EMPTY_TEXT = 5001;
    private static final int CHAR_MS = 120;

    private final int voiceHz;
    private volatile Thread thread;

    protected SynthesisEngine(Context context, int voiceHz) {
        this.voiceHz = voiceHz;
    }

    public void synthesize(final SynthesisData data, final ISynthesisCallback callback) {
        stop();
        thread = new Thread("SynthesisEngine") {
            @Override
            public void run() {
                String text = data.getText();
                if (text == null || text.isEmpty()) {
                    callback.onError(data.getSession(), ERROR_EMPTY_TEXT);
                    return;
                }
                callback.onStarted(data.getSession());
                int samples = SAMPLE_RATE * CHAR_MS / 1000;
                for (int c = 0; c < text.length(); c++) {
                    if (thread != this) {
                        return;
                    }
                    int hz = voiceHz + (text.charAt(c) % 12) * 25;
                    byte[] pcm = new byte[samples * 2];
                    for (int i = 0; i < samples; i++) {
                        double fade = Math.min(1.0, Math.min(i, samples - i) / 400.0);
                        int v = (int) (9000 * fade * Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE));
                        pcm[2 * i] = (byte) v;
                        pcm[2 * i + 1] = (byte) (v >> 8);
                    }
                    callback.onPCMAudio(pcm);
                }
                if (thread == this) {
                    callback.onFinished();
                }
            }
        };
        thread.start();
    }

    public void stop() {
        thread = null;
    }
}
