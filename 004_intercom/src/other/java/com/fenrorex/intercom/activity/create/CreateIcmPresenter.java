/*
 * Presenter for the intercom create, join and invite screen. initData reads a mode and an optional
 * channel from the Intent. It then requests a new channel, shows the join form, or shows or
 * refreshes an invite code; the model's results come back through iCallback. The code's remaining
 * lifetime lives in validity, is counted down once a second by refreshRunning on mHandler, and is
 * shown as (mm:ss) or an expiry prompt. That countdown is rebuilt from the channel's expiry
 * timestamp when the screen turns on. A successful join, or clickLauncher once a channel exists,
 * saves the active channel and opens the chat activity before finishing this one.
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
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.model.PrefsModel;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.dagger.scope.ActivityScope;
import com.fenrorex.universal.mvp.BasePresenter;

import javax.inject.Inject;

@ActivityScope
public class CreateIcmPresenter extends BasePresenter<CreateIcmContract.ICreateIcmModel, CreateIcmContract.ICreateIcmView> implements CreateIcmContract.ICreateIcmPresenter {

    /**
     * Bound to the looper of the thread that builds the presenter. All countdown ticks and delayed
     * requests are posted here.
     */
    private Handler mHandler = new Handler();
    /**
     * Channel currently shown; null until supplied by the Intent or returned by a join or create.
     * Its timestamp is an absolute expiry time in milliseconds, and setValidityView overwrites its
     * validity on every tick.
     */
    private ICMChannel mChannel;
    /**
     * Filled by field injection after construction, so it is still null inside the constructor.
     */
    @Inject
    Context mContext;
    /**
     * Seconds of code lifetime left; refreshRunning decrements it and setValidity resets it.
     */
    private int validity;
    /**
     * Listens only for the screen-on action, so when the screen comes back the displayed countdown
     * is realigned with the channel's expiry timestamp.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // 当前屏幕是亮的时候，重新计算有效时间
                Logger.d("onScreenON");
                if (!resumeValidity()) {
                    // 重新计算失败。
                    // 1、没有对当前的频道号赋值过
                    // 2、有对当前频道号赋值过，但是频道号超时
                    setValidityView(0);
                }
            }
        }
    };

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Registered in initData and unregistered in onDestroy. Android throws
        // IllegalArgumentException when unregistering a receiver that was never registered, so
        // onDestroy depends on initData having run.
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        mContext.unregisterReceiver(mReceiver);
    }

    @Inject
    public CreateIcmPresenter(CreateIcmContract.ICreateIcmModel model, CreateIcmContract.ICreateIcmView view) {
        super(model, view);
    }

    /**
     * Mode read from the Intent; onPassword acts only in ICM_MODE_JOIN.
     */
    private int showMode;

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        // The callback and receiver are set up before the create and invite handlers post their
        // delayed requests, so results find a callback to report to.
        mModel.setICallback(iCallback);
        registerReceiver();
        // 显示模式
        showMode = intent.getIntExtra("IntercomCreateMode", ICMConstant.ICM_MODE_JOIN);
        // May be null; create mode then always requests a new channel.
        mChannel = intent.getParcelableExtra("ICMChannel");

        switch (showMode) {
            case ICMConstant.ICM_MODE_CREATE:
                // create new channel
                handlerCreateICM();
                break;

            case ICMConstant.ICM_MODE_JOIN:
                // join channel
                mView.showJoinChannel();
                break;

            case ICMConstant.ICM_MODE_INVITE:
                // invite channel
                handlerInviteICM();
                break;

            default:
                break;
        }
    }

    //=================================
    // ICreateIcmPresenter
    //=================================

    @Override
    public void clickLauncher() {
        // Does nothing until a join, create or the Intent has supplied a channel.
        if (null != mChannel) {
            // 如果创建成功，直接进入聊天页面
            toChatActivity();
        }
    }

    @Override
    public void onPassword(String password) {
        // In other modes the entered code is ignored.
        if (showMode == ICMConstant.ICM_MODE_JOIN) {
            mView.showJoinChannel();
            mView.showLoading();
            mModel.joinChannel(password);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the pending tick is removed; the countdown starts again when setValidity runs, for
        // example through resumeValidity after the screen turns on.
        mHandler.removeCallbacks(refreshRunning);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        if (null != mHandler) {
            // Pending ticks are dropped so refreshRunning does not keep reposting after teardown.
            mHandler.removeCallbacks(refreshRunning);
        }
        super.onDestroy();
    }

    //=================================
    // private
    //=================================

    private ICallback iCallback = new ICallback() {

        @Override
        public void onError(int requestMode, int errorCode) {
            // Only join failures show a specific prompt. For example, errorCode 9002 selects
            // prompt_join_channel_invalid_code, 9001 selects prompt_join_channel_exist, and any
            // other code selects the generic failure text.
            if (requestMode == ICMConstant.SESSION_JOIN_INTERCOM) {
                mView.hideLoading();
                mView.clearPassword();
                int promptId = R.string.prompt_join_channel_failure;
                switch (errorCode) {
                    case 9001:
                        promptId = R.string.prompt_join_channel_exist;
                        break;

                    case 9002:
                        promptId = R.string.prompt_join_channel_invalid_code;
                        break;

                    default:
                        promptId = R.string.prompt_join_channel_failure;
                        break;
                }

                mView.showMessage(mContext.getString(promptId));
            }
            // Runs for every request mode, so create and invite failures just hide the loading
            // indicator without a message.
            mView.hideLoading();
        }

        @Override
        public void onJoinChannel(ICMChannel channel) {
            // 加入频道成功
            if (null != channel) {
                // save
                mChannel = channel;
                // A successful join goes straight to chat, which also finishes this screen; a null
                // channel only hides the loader.
                toChatActivity();
            }
            mView.hideLoading();
        }

        @Override
        public void onNewChannel(ICMChannel channel) {
            // 创建频道成功
            if (null != channel) {
                // The returned channel replaces any channel from the Intent. Its name, code and
                // countdown are then shown.
                mChannel = channel;
                // view
                setChannelName(ICMUtils.getChannelName(mChannel));
                mView.setPassword(channel.getInvitationCode());
                setValidity(channel.getValidity());
            }

            mView.hideLoading();
        }

        @Override
        public void onGetInvite(ICMChannel channel) {
            // 重新获取邀请码成功
            if (null != channel) {
                // The existing mChannel is updated in place rather than replaced, so its gid and
                // other fields are kept. Its expiry is set locally to now plus validity seconds;
                // for example, a validity of 300 at time T gives T + 300000 ms.
                mChannel.setValidity(channel.getValidity());
                mChannel.setInvitationCode(channel.getInvitationCode());
                mChannel.setTimestamp(System.currentTimeMillis() + (channel.getValidity() * 1000));
                mView.setPassword(channel.getInvitationCode());
                setValidity(channel.getValidity());
            }

            mView.hideLoading();
        }
    };

    private void setChannelName(String channelName) {
        // The channel_x resource is a format pattern that receives the channel name.
        mView.setMainTitleText(String.format(mContext.getString(R.string.channel_x), channelName));
    }

    private void toChatActivity() {
        // The gid is saved as the active channel, the whole channel goes along as the ICMChannel
        // extra, and this activity is then finished.
        PrefsModel.setActiveChannel(mContext, mChannel.getGid());
        Intent intent = new Intent(mContext, ICMChatActivity.class);
        intent.putExtra("ICMChannel", mChannel);
        mView.launchActivity(intent);
        mView.killMyself();
    }

    private void handlerInviteICM() {
        mView.showNewChannel();
        if (null != mChannel) {

            setChannelName(ICMUtils.getChannelName(mChannel));

            // The cached code is shown, counting down its remaining seconds, only while its expiry
            // timestamp lies ahead of the current time by strictly between 0 and 300000 ms.
            // Otherwise a new code is fetched.
            long diff = mChannel.getTimestamp() - System.currentTimeMillis();
            if (diff > 0 && diff < 300000L) {
                mView.setPassword(mChannel.getInvitationCode());
                // Example: a diff of 125400 ms truncates to 125 s, shown as (02:05).
                setValidity((int) (diff / 1000));
                return;
            }
        }

        // 获取超时或未获取过邀请码，重新获取
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mView) {
                    mView.showLoading();
                }
                if (null != mModel) {
                    mModel.getInviteCode(mChannel);
                }
            }
        }, 1000L);
    }

    private void handlerCreateICM() {
        mView.showNewChannel();

        // A cached channel whose code has not expired is shown with its remaining time instead of
        // creating another channel; otherwise a new channel is requested one second later.
        if (!resumeValidity()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != mView) {
                        mView.showLoading();
                    }
                    if (null != mModel) {
                        mModel.newChannel();
                    }
                }
            }, 1000L);
        }
    }

    private boolean resumeValidity() {

        boolean resume = false;
        if (null != mChannel) {
            // Whole seconds left, truncated: 999 ms left gives 0, which counts as expired, and a
            // past timestamp gives a negative value.
            long temp = mChannel.getTimestamp() - System.currentTimeMillis();
            temp = temp / 1000L;

            Logger.i("resume validity : " + temp);
            if (temp > 0) {
                Logger.i("resume validity : " + temp);
                // Restores both the code and a fresh countdown; resume is true only on this path.
                mView.setPassword(mChannel.getInvitationCode());
                setValidity((int) temp);
                resume = true;
            }
        } else {
            Logger.w("resume validity, channel is null");
        }

        return resume;
    }

    private void setValidity(int second) {

        validity = second;
        setValidityView(second);
        // The pending tick is removed before posting, so repeated calls keep a single one-second
        // chain instead of counting down faster.
        mHandler.removeCallbacks(refreshRunning);
        mHandler.postDelayed(refreshRunning, 1000L);
    }

    private Runnable refreshRunning = new Runnable() {
        @Override
        public void run() {
            // When validity drops from 1 to 0, the expiry prompt is drawn and one more tick is
            // posted. At -1 the chain stops without redrawing.
            validity--;
            if (validity >= 0) {
                setValidityView(validity);
                mHandler.postDelayed(refreshRunning, 1000L);
            }
        }
    };

    private void setValidityView(int second) {

        StringBuilder builder = new StringBuilder();

        // Example: 125 s is shown as (02:05), and 0 or less shows prompt_invite_invalid.
        if (second <= 0) {
            // 获取超时
            builder.append(mContext.getString(R.string.prompt_invite_invalid));
        } else {
            builder.append("(");
            builder.append(String.format("%02d", second / 60));
            builder.append(":");
            builder.append(String.format("%02d", second % 60));
            builder.append(")");
        }

        if (null != mView) {
            mView.setValidity(builder.toString());
        }

        // 设置有效期限
        if (mChannel != null) {
            // The channel's validity follows the displayed seconds, while its timestamp stays the
            // fixed expiry that resumeValidity reads.
            mChannel.setValidity(second);
        }
    }
}
