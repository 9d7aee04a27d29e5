// Stand-in for the maker's text-to-speech dispatcher: engines are registered by id, and each
// request goes to the engine for its language (iFlytek, id 0, for the Chinese languages 1-3, else
// Google, id 1; if that one is not registered, the registered engine with the lowest id). The
// engine's audio and events go to the callback. autoPlay/autoCleanPlay are kept as set; this
// stand-in does not play audio itself, the callback's owner does.
package com.fenrorex.universal.speech;

import android.util.SparseArray;

public class Synthesis {
    public static final Synthesis INSTANCE = new Synthesis();

    private final SparseArray<SynthesisEngine> engines = new SparseArray<>();
    private ISynthesisCallback callback;
    private SynthesisEngine current;
    private boolean autoPlay;
    private boolean autoCleanPlay;

    private Synthesis() {
    }

    public synchronized void register(int engineId, SynthesisEngine engine) {
        engines.put(engineId, engine);
    }

    public void autoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void autoCleanPlay(boolean autoCleanPlay) {
        this.autoCleanPlay = autoCleanPlay;
    }

    public void callback(ISynthesisCallback callback) {
        this.callback = callback;
    }

    public synchronized boolean putSynthesis(SynthesisData data) {
        if (data == null || data.getLanguage() == null || callback == null || engines.size() == 0) {
            return false;
        }
        int id = data.getLanguage().getId();
        SynthesisEngine engine = engines.get(id >= 1 && id <= 3 ? 0 : 1);
        if (engine == null) {
            engine = engines.valueAt(0);
        }
        if (current != null) {
            current.stop();
        }
        current = engine;
        engine.synthesize(data, callback);
        return true;
    }

    public synchronized void stopSynthesis() {
        if (current != null) {
            current.stop();
            current = null;
        }
    }
}
