// Stand-in for the maker's "Mono" cloud text-to-speech engine (a speech service that cannot be had):
// a SynthesisEngine with its own voice pitch; see SynthesisEngine for what it produces.
package com.fenrorex.library.cloud;

import android.content.Context;

import com.fenrorex.universal.speech.SynthesisEngine;

public class MonoSynthesis extends SynthesisEngine {
    public MonoSynthesis(Context context) {
        super(context, 180);
    }
}
