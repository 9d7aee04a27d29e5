// Stand-in for the iFlytek text-to-speech engine wrapper (a speech service that cannot be had):
// a SynthesisEngine with its own voice pitch; see SynthesisEngine for what it produces.
package com.fenrorex.library.iflytek;

import android.content.Context;

import com.fenrorex.universal.speech.SynthesisEngine;

public class IflytekSynthesis extends SynthesisEngine {
    public IflytekSynthesis(Context context) {
        super(context, 200);
    }
}
