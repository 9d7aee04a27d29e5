// Stand-in for the maker's player listener: start, end and failure of one playback (by session).
package com.fenrorex.universal.player;

public interface IPlayerCallback {
    void onPlayerStarted(int session);

    void onPlayerFinished(int session);

    void onPlayerFailure(int session, int error);
}
