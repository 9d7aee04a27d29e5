// Stand-in for the maker's file-based text-to-speech result listener (a finished audio file).
package com.fenrorex.universal.speech;

public interface ITTSAudioCallback {
    void onTTSAudio(int session, int audioType, String path);
}
