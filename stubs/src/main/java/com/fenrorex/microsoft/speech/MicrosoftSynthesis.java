// Stand-in for the Microsoft text-to-speech engine wrapper (a speech service that cannot be had):
// a SynthesisEngine with its own voice pitch; see SynthesisEngine for what it produces.
package com.fenrorex.microsoft.speech;

import android.content.Context;

import com.fenrorex.universal.speech.SynthesisEngine;

public class MicrosoftSynthesis extends SynthesisEngine {
    public MicrosoftSynthesis(Context context) {
        super(context, 160);
    }
}
