/*
 * Plays queued intercom audio messages one after another on a background thread. ICMPlayer is the
 * facade: it creates or recreates a PlayerThread as needed and forwards pause, resume, stop and
 * clear to it. The thread loops, taking the head of a Vector queue only when it is neither paused
 * nor playing. Otherwise it waits on a lock for up to five seconds. Adding messages, resuming, and
 * each player finish or failure wake it early. The start and stop of each message are posted on
 * the default EventBus with the message id.
 */
package com.fenrorex.intercom.service;

import android.text.TextUtils;

import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.TeamICMEventMSG;
import com.fenrorex.intercom.entity.TeamICMMessage;
import com.fenrorex.universal.player.AACPlayer;
import com.fenrorex.universal.player.IPlayerCallback;

import java.io.File;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class ICMPlayer {

    /**
     * Replaced by a new thread whenever it is null or has stopped running; set to null only by
     * destroy.
     */
    private PlayerThread mPlayerThread;
    private ICallback mCallback;

    private interface ICallback {

        void onPlayStart();

        void onPlayFinish();

        void onPlayError();

    }

    public void setCallback(ICallback callback) {
        this.mCallback = callback;
    }

    /**
     * A single message revives the worker if needed, so messages added after destroy or after the
     * loop exited still play.
     */
    public void addPlaylist(TeamICMMessage msg) {
        if (mPlayerThread == null || !mPlayerThread.isRunning()) {
            mPlayerThread = new PlayerThread();
            mPlayerThread.start();
        }
        mPlayerThread.addPlaylist(msg);
    }

    /**
     * Unlike the single-message overload, this never creates a thread: with no thread the list is
     * dropped.
     */
    public void addPlaylist(List<TeamICMMessage> list) {
        if (mPlayerThread != null) {
            mPlayerThread.addPlaylist(list);
        }
    }

    public void start() {
        if (mPlayerThread == null || !mPlayerThread.isRunning()) {
            mPlayerThread = new PlayerThread();
            mPlayerThread.start();
        }
    }

    public void pause() {
        if (mPlayerThread != null) {
            mPlayerThread.pausePlay();
        }
    }

    public void resume() {
        if (mPlayerThread != null) {
            mPlayerThread.resumePlay();
        }
    }

    public void stop() {
        if (mPlayerThread != null) {
            mPlayerThread.stopPlay();
        }
    }

    public void clear() {
        if (mPlayerThread != null) {
            mPlayerThread.clearPlaylist();
        }
    }

    public void stopAndClear() {
        if (mPlayerThread != null) {
            mPlayerThread.stopPlay();
            mPlayerThread.clearPlaylist();
        }
    }

    /**
     * Release runs on the caller's thread. The loop notices isRunning is false after its current
     * wait, up to 5000 ms, and then calls release again, which finds no player and an empty queue.
     */
    public void destroy() {
        if (mPlayerThread != null) {
            mPlayerThread.release();
        }
        mPlayerThread = null;
    }

    private class PlayerThread extends Thread {

        /**
         * Upper bound in milliseconds on each idle wait; a notify sent while the loop is not
         * waiting is not remembered, so this caps how long such a wake-up is missed.
         */
        private static final int WAIT_TIMEOUT = 5000;

        private boolean isRunning;
        private boolean isPause;
        private boolean isPlaying;
        /**
         * Vector synchronizes add, addAll and remove(0), since callers add from other threads
         * while the loop removes.
         */
        private Vector<TeamICMMessage> mPlaylist;
        private final Object mLock = new Object();
        private AACPlayer mPlayer;
        /**
         * Message last handed to the player; the start and stop events read its id.
         */
        private TeamICMMessage mCurrent;

        public PlayerThread() {
            this.mPlaylist = new Vector<>();
            // Set here rather than in run(), so a thread that has not begun running already counts
            // as running and a release() before it begins is not undone.
            isRunning = true;
        }

        @Override
        public void run() {
            super.run();
            while (isRunning) {
                // Returns null when paused, playing or the queue is empty, after waiting; the loop
                // then simply checks again.
                TeamICMMessage msg = waitObtainMusic();

                if (msg != null) {
                    String url = null;
                    // Own messages play from the local file path, other media-type messages from
                    // the audio URL, and all remaining types from the file path.
                    if (msg.getMsgType() == ICMConstant.ICM_MSG_TYPE_ONESELF) {
                        url = msg.getFilePath();
                    } else if (msg.getAudioType() == ICMConstant.AUDIO_TYPE_MEDIA) {
                        url = msg.getAudioUrl();
                    } else {
                        url = msg.getFilePath();
                    }
                    // A message with no path or URL is skipped without events, and mCurrent keeps
                    // the previous message.
                    if (!TextUtils.isEmpty(url)) {
                        mCurrent = msg;
                        play(url);
                    }
                }
            }
            release();
        }

        private String getPlayUrl(TeamICMMessage msg) {
            String url = msg.getFilePath();
            if (!isExist(url)) {
                url = msg.getAudioUrl();
            }

            return url;
        }

        private boolean isExist(String url) {
            boolean result = false;
            if (!TextUtils.isEmpty(url)) {
                File file = new File(url);
                result = file.exists();
            }
            return result;
        }

        private void play(String url) {
            // Any earlier player is stopped before being replaced, since each message gets a fresh
            // AACPlayer.
            if (mPlayer != null) {
                mPlayer.stopPlay();
            }
            mPlayer = new AACPlayer();
            mPlayer.setCallback(new IPlayerCallback() {
                @Override public void onPlayerStarted(int code) {
                    isPlaying = true;
                    notifyStarted();
                    if (mCallback != null) {
                        mCallback.onPlayStart();
                    }
                }

                // Notifying here lets the loop take the next queued message at once instead of
                // waiting out the timeout.
                @Override public void onPlayerFinished(int code) {
                    isPlaying = false;
                    notifyStoped();
                    notifyMusic();
                    if (mCallback != null) {
                        mCallback.onPlayFinish();
                    }
                }

                // A failure is handled like a finish, so one bad message does not stall the queue.
                @Override public void onPlayerFailure(int code, int error) {
                    isPlaying = false;
                    notifyStoped();
                    notifyMusic();
                    if (mCallback != null) {
                        mCallback.onPlayError();
                    }
                }
            });
            mPlayer.playByFile(0, url);
        }

        /**
         * The current message is stopped, not held: the loop waits on every pass until resumePlay,
         * and resuming plays the next queued message.
         */
        public void pausePlay() {
            isPause = true;
            stopPlay();
        }

        public void resumePlay() {
            isPause = false;
            notifyMusic();
        }

        public void addPlaylist(TeamICMMessage msg) {
            this.mPlaylist.add(msg);
            notifyMusic();
        }

        public void addPlaylist(List<TeamICMMessage> list) {
            this.mPlaylist.addAll(list);
            notifyMusic();
        }

        public void clearPlaylist() {
            if (mPlaylist != null) {
                mPlaylist.clear();
            }
        }

        /**
         * Posts a stop event only when something was playing. stopPlay itself sends no notify, so
         * after a plain stop the next queued message starts on the next wake, at most 5000 ms
         * later.
         */
        public void stopPlay() {
            if (isPlaying()) {
                mPlayer.stopPlay();
                notifyStoped();
            }
            isPlaying = false;
        }

        public void release() {
            isRunning = false;
            clearPlaylist();
            stopPlay();
            if (mPlayer != null) {
                mPlayer.stopPlay();
            }
            mPlayer = null;
        }

        /**
         * True if either the callback flag or the current AACPlayer reports playing; with no
         * player only the flag counts.
         */
        public boolean isPlaying() {
            return isPlaying || (mPlayer != null && mPlayer.isPlaying());
        }

        private TeamICMMessage waitObtainMusic() {
            TeamICMMessage msg = null;
            if (isPause || isPlaying()) {
                waitMusic();
            } else if (mPlaylist != null && mPlaylist.size() > 0) {
                msg = mPlaylist.remove(0);
            } else {
                waitMusic();
            }

            return msg;
        }

        /**
         * Holding mLock is required by Object.wait; an interruption is only logged and the loop
         * continues.
         */
        private void waitMusic() {
            synchronized (mLock) {
                try {
                    mLock.wait(WAIT_TIMEOUT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void notifyMusic() {
            synchronized (mLock) {
                mLock.notifyAll();
            }
        }

        public boolean isRunning() {
            return isRunning;
        }

        /**
         * The start event carries the id of the current message. Nothing is posted before the first
         * message plays.
         */
        private void notifyStarted() {
            if (mCurrent != null) {
                EventBus.getDefault().post(new TeamICMEventMSG(ICMConstant.EVENT_BUS_PLAY_STARTED, mCurrent.getId()));
            }
        }

        /**
         * The stop event carries the same id as the start event.
         */
        private void notifyStoped() {
            if (mCurrent != null) {
                EventBus.getDefault().post(new TeamICMEventMSG(ICMConstant.EVENT_BUS_PLAY_STOPED, mCurrent.getId()));
            }
        }

        private void delay() {
            try {
                sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
