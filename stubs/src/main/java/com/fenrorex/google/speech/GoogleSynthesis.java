// Stand-in for the Google text-to-speech engine wrapper (a speech service that cannot be had):
// a SynthesisEngine with its own voice pitch; see SynthesisEngine for what it produces.
package com.fenrorex.google.speech;

import android.content.Context;

import com.fenrorex.universal.speech.SynthesisEngine;

public class GoogleSynthesis extends SynthesisEngine {
    public GoogleSynthesis(Context context) {
        super(context, 220);
    }
}
