/*
 * Drives the create, join and invite screen. initData registers the model callback and a screen-on
 * receiver, reads the mode and channel from the intent, and starts the matching flow. Create and
 * invite requests are posted with a one-second delay, and their results return through iCallback,
 * which shows the code and starts a countdown. The countdown is held in validity and ticked once a
 * second by refreshRunning on mHandler. onStop stops it, and onStart or screen-on rebuilds it from
 * the channel's expiry timestamp. A successful join, or clickLauncher once a channel is held,
 * saves the active channel and opens the chat screen.
 */
package com.fenrorex.intercom.activity.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.chat.ICMChatActivity;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.TeamCreateChannelResponse;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.model.PrefsModel;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.dagger.scope.ActivityScope;
import com.fenrorex.universal.mvp.BasePresenter;
import com.fenrorex.universal.utils.NetworkUtils;

import javax.inject.Inject;

@ActivityScope
public class CreateIcmPresenter extends BasePresenter<CreateIcmContract.ICreateIcmModel, CreateIcmContract.ICreateIcmView> implements CreateIcmContract.ICreateIcmPresenter {
    @Inject
    Context mContext;
    /**
     * Comes from the intent or from the latest create or join result, and may be null. Its
     * timestamp is read as the code's expiry in milliseconds.
     */
    private TeamCreateChannelResponse mChannel;
    /**
     * Holds one of ICMConstant's mode values and defaults to join. onPassword acts only in join
     * mode.
     */
    private int showMode;
    /**
     * Bound to the thread that builds the presenter. It carries both the delayed requests and the
     * countdown ticks.
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds left on the displayed code. A value above zero also tells onStart that a countdown
     * was running before onStop.
     */
    private int validity;
    /**
     * The countdown stops in onStop. When the screen comes back on, or the page starts again, it is
     * rebuilt from the stored timestamp, and the code is shown as invalid if nothing can be resumed.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Logger.d("onScreenON");
                if (!resumeValidity()) {
                    setValidityView(0);
                }
            }
        }
    };

    /**
     * Registered in initData and unregistered in onDestroy. Android throws when unregistering a
     * receiver that was never registered, so initData must run first.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        mContext.registerReceiver(mReceiver, filter);
    }

    private void unregisterReceiver() {
        mContext.unregisterReceiver(mReceiver);
    }

    @Inject
    public CreateIcmPresenter(CreateIcmContract.ICreateIcmModel model, CreateIcmContract.ICreateIcmView view) {
        super(model, view);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);

        // Set before any request starts below, so errors from the first request are not dropped.
        mModel.setICallback(iCallback);
        registerReceiver();

        showMode = intent.getIntExtra("IntercomCreateMode", ICMConstant.ICM_MODE_JOIN);
        // May be null, for example in create mode before any channel exists.
        mChannel = intent.getParcelableExtra("TeamICMChannelResponse");
        // An unknown mode leaves the screen without any flow started.
        switch (showMode) {
            case ICMConstant.ICM_MODE_CREATE:
                String channelName = intent.getStringExtra("IntercomCreateChannelName");
                handlerCreateICM(channelName);
                break;
            case ICMConstant.ICM_MODE_JOIN:
                mView.showJoinChannel();
                break;
            case ICMConstant.ICM_MODE_INVITE:
                handlerInviteICM();
                break;
            default:
                break;
        }
    }

    @Override
    public void clickLauncher() {
        // Does nothing until a channel has been passed in, created or joined.
        if (null != mChannel) {
            toChatActivity();
        }
    }

    @Override
    public void onPassword(String password) {
        // Without a network only a message is shown. With one, join mode resets the view, shows
        // loading and submits the code, and other modes ignore the input.
        if (NetworkUtils.INSTANCE.hasNetwork(mContext)) {
            if (showMode == ICMConstant.ICM_MODE_JOIN) {
                mView.showJoinChannel();
                mView.showLoading();
                mModel.joinChannel(password);
            }
        } else {
            mView.showMessage(mContext.getString(R.string.prompt_network_error));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A countdown stopped in onStop is rebuilt from the stored timestamp.
        if (validity > 0 && !resumeValidity()) {
            setValidityView(0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // validity keeps its last value here, so onStart can tell that a countdown needs
        // rebuilding.
        mHandler.removeCallbacks(refreshRunning);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        if (mHandler != null) {
            mHandler.removeCallbacks(refreshRunning);
        }
        super.onDestroy();
    }

    private ICallback iCallback = new ICallback() {
        @Override
        public void onError(int session, int state) {
            if (session == ICMConstant.SESSION_JOIN_INTERCOM) {
                mView.hideLoading();
                mView.clearPassword();
                
                int messageId = R.string.prompt_join_channel_failure;
                // State 9001 selects the exist prompt and 9002 the invalid-code prompt. Any other
                // state keeps the generic failure prompt.
                switch (state) {
                    case 9001:
                        messageId = R.string.prompt_join_channel_exist;
                        break;
                    case 9002:
                        messageId = R.string.prompt_join_channel_invalid_code;
                        break;
                    default:
                        break;
                }
                mView.showMessage(mContext.getString(messageId));
            } else if (session == ICMConstant.SESSION_GET_INVITA) {
                mView.showMessage(mContext.getString(R.string.icm_getinvite_fail));
            }
            mView.hideLoading();
        }

        @Override
        public void onJoinChannel(TeamCreateChannelResponse channel) {
            if (channel != null) {
                // Stored before toChatActivity, which reads its gid.
                mChannel = channel;
                toChatActivity();
            }
            mView.hideLoading();
        }

        @Override
        public void onNewChannel(TeamCreateChannelResponse channel) {
            if (channel != null) {
                mChannel = channel;
                // Shows the new code and counts down its validity in seconds. The channel's
                // timestamp is not updated here.
                mView.setPassword(channel.getInvitationCode());
                setValidity(channel.getValidity());
            }
            mView.hideLoading();
        }

        @Override
        public void onGetInvite(TeamCreateChannelResponse channel) {
            if (channel != null) {
                // The held channel is updated in place rather than replaced, so its gid and name
                // stay. The expiry becomes now plus validity in milliseconds, so validity 300
                // gives now + 300000.
                mChannel.setValidity(channel.getValidity());
                mChannel.setInvitationCode(channel.getInvitationCode());
                mChannel.setTimestamp(System.currentTimeMillis() + (channel.getValidity() * 1000));
                mView.setPassword(channel.getInvitationCode());
                setValidity(channel.getValidity());
            }
            mView.hideLoading();
        }

        @Override
        public void updateChannelMsg(TeamICMChannel channel) {
            if (mChannel != null && channel != null) {
                // Only count and name are copied from the stored channel.
                mChannel.setCount(channel.getCount());
                mChannel.setGname(channel.getGname());
            }
        }
    };

    private void setChannelName(String gname) {
        mView.setMainTitleText(gname);
    }

    private void toChatActivity() {
        // The gid is saved as the active channel first. The channel is then converted into the
        // form placed under the same extra key for ICMChatActivity, and this screen is closed.
        PrefsModel.setActiveChannel(mContext, mChannel.getGid());
        Intent intent = new Intent(mContext, ICMChatActivity.class);
        intent.putExtra("TeamICMChannelResponse", ICMUtils.convertCreateIntercomResponse(mChannel));
        mView.launchActivity(intent);
        mView.killMyself();
    }

    private void handlerInviteICM() {

        // The code view opens with an empty title until the channel name is set below.
        mView.showNewChannel("");
        if (NetworkUtils.INSTANCE.hasNetwork(mContext)) {
            if (mChannel != null) {
                setChannelName(mChannel.getGname());
                // The stored timestamp is the code's expiry. The cached code is reused, counting
                // down its remaining seconds, only while that expiry lies ahead by less than 300
                // seconds (5 minutes). Otherwise a fresh code is requested.
                long interval = (mChannel.getTimestamp() - System.currentTimeMillis()) / 1000;
                // For example, an expiry 120500 ms ahead gives 120 and is reused. An expiry 400
                // seconds ahead, or one already past, leads to a new request.
                if (interval > 0 && interval < 60 * 5) {
                    mView.setPassword(mChannel.getInvitationCode());
                    setValidity((int) interval);
                    return;
                }
            }
            // Runs one second later, with null checks on the view and model at that time.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != mView) mView.showLoading();
                    if (null != mModel) mModel.getInviteCode(mChannel);
                }
            }, 1000);

        } else {
            mView.showMessage(mContext.getString(R.string.prompt_network_error));
        }
    }

    private void handlerCreateICM(final String channelName) {
        mView.showNewChannel(channelName);
        if (NetworkUtils.INSTANCE.hasNetwork(mContext)) {
            // If the channel passed in still has time left, its code is shown again and no new
            // channel is created.
            if (!resumeValidity()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mView) mView.showLoading();
                        if (null != mModel) mModel.newChannel(channelName);
                    }
                }, 1000);
            }
        } else {
            // Posting the message instead of showing it directly delays it until after initData
            // returns.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mView)
                        mView.showMessage(mContext.getString(R.string.prompt_network_error));
                }
            });
        }
    }

    /**
     * Counts whole seconds from now until the stored expiry timestamp. For example, 90500 ms gives
     * 90. Returns false when mChannel is null or less than a second is left.
     */
    private boolean resumeValidity() {
        boolean resume = false;
        if (null != mChannel) {
            // Integer division truncates, so an expiry less than a second ahead gives 0, which
            // counts as nothing to resume.
            long time = (mChannel.getTimestamp() - System.currentTimeMillis()) / 1000;
            Logger.i("resume validity : " + time);
            if (time > 0) {
                Logger.i("resume validity : " + time);
                mView.setPassword(mChannel.getInvitationCode());
                setValidity((int) time);
                resume = true;
            }
        } else {
            Logger.w("resume validity, channel is null");
        }
        return resume;
    }

    /**
     * @param validity In second
     */
    private void setValidity(int validity) {
        this.validity = validity;
        setValidityView(validity);
        // Removing the pending tick first keeps a single refreshRunning chain, so repeated calls
        // do not count down faster.
        mHandler.removeCallbacks(refreshRunning);
        mHandler.postDelayed(refreshRunning, 1000);
    }
    
    private Runnable refreshRunning = new Runnable() {
        @Override
        public void run() {
            // Each tick lowers validity by one and reschedules while it is 0 or more. From 1 the
            // next tick shows the invalid prompt at 0, and the tick after that reaches -1 and
            // stops the chain.
            validity--;
            if (validity >= 0) {
                setValidityView(validity);
                mHandler.postDelayed(refreshRunning, 1000);
            }
        }
    };

    /**
     * @param validity In second
     */
    private void setValidityView(int validity) {
        StringBuilder stringBuilder = new StringBuilder();
        // Zero or less shows the invalid prompt. Otherwise minutes and seconds are zero-padded, so
        // 125 gives (02:05).
        if (validity <= 0) {
            stringBuilder.append(mContext.getString(R.string.prompt_invite_invalid));
        } else {
            stringBuilder.append("(");
            stringBuilder.append(String.format("%02d", validity / 60));
            stringBuilder.append(":");
            stringBuilder.append(String.format("%02d", validity % 60));
            stringBuilder.append(")");
        }
        if (mView != null)
            mView.setValidity(stringBuilder.toString());

        // Keeps the channel's validity in step with the value just displayed.
        if (mChannel != null)
            mChannel.setValidity(validity);
    }
}
