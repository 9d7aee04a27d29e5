// Stand-in for the maker's recorder listener: recording started/finished/failed, and each PCM frame.
package com.fenrorex.universal.record;

public interface IRecordCallback {
    void onStarted();

    void onFinish();

    void onError(int errorCode);

    void onAudio(byte[] buffer);
}
