// Stand-in for the maker's text-to-speech listener: start, pause/resume, end, errors, and the audio
// (PCM or MP3 chunks) of one synthesis.
package com.fenrorex.universal.speech;

public interface ISynthesisCallback {
    void onError(int session, int error);

    void onStarted(int session);

    void onPaused();

    void onResumed();

    void onFinished();

    void onPCMAudio(byte[] audio);

    void onMP3Audio(byte[] audio);
}
