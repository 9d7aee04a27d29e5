/*
 * Drives the intercom home screen. initData creates the channel list shared with the adapter,
 * seeds the unread channel ids from UnreadStack, and registers a model callback that replaces the
 * channels and the unread hints; onResume reloads both. Channel lists always pass through
 * ICMUtils.completionSixChannels before display, and an entry whose gid is "invalid_gid" acts as
 * the add-channel tile. Between onStart and onStop a Timer asks the view to redraw every second.
 * Turning audio on happens at once, but muting waits for the view's dialog, which calls back into
 * confirmAudioMute.
 */
package com.fenrorex.intercom.activity.home;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrorex.intercom.IntercomAdapter;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.chat.ICMChatActivity;
import com.fenrorex.intercom.activity.create.CreateSelectActivity;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.common.Intercom;
import com.fenrorex.intercom.common.UnreadStack;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.universal.dagger.scope.ActivityScope;
import com.fenrorex.universal.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

@ActivityScope
public class IntercomPresenter extends BasePresenter<IntercomContract.IIntercomModel, IntercomContract.IIntercomView> implements IntercomContract.IIntercomPresenter {
    @Inject
    Application mContext;
    private IntercomAdapter adapter;
    /**
     * This is the same list object handed to the adapter, so it is only cleared and refilled,
     * never reassigned; a new list would leave the adapter showing stale data.
     */
    private List<ICMChannel> mChannels;
    /**
     * Channel gids that have unread messages; matched against each channel in updateUnreadView.
     */
    private List<String> mHintMessage;
    private Timer mTimer;

    @Inject
    public IntercomPresenter(IntercomContract.IIntercomModel model, IntercomContract.IIntercomView rootView) {
        super(model, rootView);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        mHintMessage = new ArrayList<>();
        List<String> unread = UnreadStack.build(mContext).getAll();
        if (unread != null && unread.size() > 0) {
            mHintMessage.addAll(unread);
        }
        mChannels = new ArrayList<>();
        adapter = new IntercomAdapter(mChannels);
        mView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ICMChannel item = (ICMChannel) adapter.getItem(position);
                if (item != null) {
                    // The "invalid_gid" entry is a placeholder that opens channel creation instead
                    // of a chat.
                    if ("invalid_gid".equals(item.getGid())) {
                        addChannel();
                    } else {
                        entryChannel(item);
                    }
                }
            }
        });
        mModel.setICallback(new IIntercomCallback() {
            @Override
            public void onError(int error) {
                mView.showMessage(getString(R.string.prompt_get_channels_error));
            }

            @Override
            public void onChannels(List<ICMChannel> channels) {
                // updateUnreadView calls refreshChannel again, so one channel update redraws
                // twice.
                updateChannels(channels);
                refreshChannel();
                updateUnreadView();
            }

            @Override
            public void onHintMessage(UnreadStack stack) {
                mHintMessage.clear();
                // A null stack leaves the hints empty, which clears every unread mark.
                List<String> messages = stack == null ? null : stack.getAll();
                if (messages != null) {
                    mHintMessage.addAll(messages);
                }
                updateUnreadView();
            }
        });
        Intercom.build().setRunning(true);
        setAudioEnableView(mModel.isAudioEnabled());
    }

    /**
     * A channel is marked unread when its gid equals any hint. For example, hints ["a", "c"] and
     * channels with gids a and b leave a unread and b read. Nothing happens while either list is
     * null, that is, before initData.
     */
    private void updateUnreadView() {
        if (mHintMessage != null && mChannels != null) {
            for (ICMChannel entity : mChannels) {
                boolean unread = false;
                for (String hint : mHintMessage) {
                    if (hint.equals(entity.getGid())) {
                        unread = true;
                        break;
                    }
                }
                entity.setUnRead(unread);
            }
            refreshChannel();
        }
    }

    private void updateChannels(List<ICMChannel> channels) {
        mChannels.clear();
        // Replaces the contents in place so the adapter keeps its reference.
        mChannels.addAll(ICMUtils.completionSixChannels(mContext, channels));
    }

    @Override
    public void onResume() {
        super.onResume();
        updateChannels(mModel.getChannels());
        // Dereferences mHintMessage without a check, so onResume relies on initData having run
        // first.
        mHintMessage.clear();
        List<String> unread = UnreadStack.build(mContext).getAll();
        if (unread != null && unread.size() > 0) {
            mHintMessage.addAll(unread);
        }
        updateUnreadView();
    }

    @Override
    public void onStart() {
        super.onStart();
        startTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTimer();
    }

    @Override
    public void audioEnabled() {
        // enabled holds the requested new state. If audio is on, the request is to mute, so only
        // the dialog is shown and the model stays unchanged until confirmAudioMute. If audio is
        // off, it is turned on at once.
        boolean enabled = !mModel.isAudioEnabled();
        if (!enabled) {
            mView.showMuteConfirm();
        } else {
            mModel.setAudioEnabled(enabled);
            setAudioEnableView(enabled);
        }
    }

    @Override
    public void confirmAudioMute() {
        mModel.setAudioEnabled(false);
        setAudioEnableView(false);
    }

    private void addChannel() {
        Intent intent = new Intent(mContext, CreateSelectActivity.class);
        mView.launchActivity(intent);
    }

    public void entryChannel(ICMChannel item) {
        // Checks for the placeholder tile again, so outside callers of this public method cannot
        // open a chat for it.
        if (item != null && !"invalid_gid".equals(item.getGid())) {
            Intent intent = new Intent(mContext, ICMChatActivity.class);
            intent.putExtra("ICMChannel", item);
            mView.launchActivity(intent);
        }
    }

    private void refreshChannel() {
        mView.refreshView(adapter);
    }

    private void setAudioEnableView(boolean enabled) {
        if (enabled) {
            mView.setAudioEnableView(R.drawable.icm_audio_on);
        } else {
            mView.setAudioEnableView(R.drawable.icm_audio_off);
        }
    }

    private String getString(int resId) {
        return mContext.getString(resId);
    }

    private void startTimer() {
        // Stops any running timer first, so a second onStart without an onStop does not leave two
        // timers firing.
        stopTimer();
        mTimer = new Timer();
        // The first run comes after 1000 ms, then every 1000 ms, on the Timer's own thread; the
        // view's refreshView moves the redraw onto the UI thread.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                refreshChannel();
            }
        }, 1000, 1000);
    }

    private void stopTimer() {
        if (mTimer != null) {
            // A cancelled java.util.Timer cannot schedule again, so the field is cleared and
            // startTimer always builds a fresh one.
            mTimer.cancel();
            mTimer = null;
        }
    }
}
