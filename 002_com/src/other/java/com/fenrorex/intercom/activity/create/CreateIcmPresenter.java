/*
 * Drives a screen that creates a channel, joins one by invitation code, or shows an invite code,
 * picking the mode from an intent extra. initData wires the model callback and registers a
 * screen-on receiver, which onDestroy unregisters, so initData must run first. Code lifetimes are
 * shown as a per-second mm:ss countdown on a Handler. Expiry is stored as the channel's timestamp,
 * so onStart and screen-on can rebuild the countdown from the clock. A successful join, or a
 * launcher click once a channel exists, records the active channel, opens the chat activity and
 * closes this screen.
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
public class CreateIcmPresenter extends BasePresenter<CreateIcmContract.ICreateIcmModel, CreateIcmContract.ICreateIcmView>
        implements CreateIcmContract.ICreateIcmPresenter {

    private ICMChannel mChannel;
    /**
     * Bound to the looper of the thread that builds the presenter; the countdown and the delayed
     * requests run there.
     */
    private Handler mHandler = new Handler();
    private boolean isGetInvaite = false;

    @Inject
    Context mContext;                   //注入上下文

    /**
     * Remaining seconds shown by the countdown; refreshRunning leaves it at -1 when it stops.
     */
    private int validity;
    private int showMode;               //显示模式：创建、加入或邀请


    /**
     * 注册广播监听器
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON); //亮屏
        // Registering again without unregistering first would fail on Android in onDestroy's
        // single unregister.
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * 注销广播
     */
    private void unregisterReceiver() {
        mContext.unregisterReceiver(mReceiver);
    }



    /**
     * 监听屏幕是否唤醒
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Remaining time is recomputed from the stored expiry timestamp rather than taken from
            // the handler countdown.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Logger.d("onScreenON");
                if(!resumeValidity()){
                    //有效时间已经失效
                    setValidityView(0);
                }
            }
        }
    };


    @Inject
    public CreateIcmPresenter(CreateIcmContract.ICreateIcmModel model,
                            CreateIcmContract.ICreateIcmView view) {
        super(model, view);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        mModel.setICallback(iCallback);

        registerReceiver();

        // A missing mode extra falls back to join mode, and an unlisted mode does nothing;
        // mChannel may be null when no channel extra was passed.
        showMode = intent.getIntExtra("IntercomCreateMode", ICMConstant.ICM_MODE_JOIN);
        mChannel = intent.getParcelableExtra("ICMChannel");
        switch (showMode){
            case ICMConstant.ICM_MODE_CREATE:
                handlerCreateICM();
                break;

            case ICMConstant.ICM_MODE_JOIN:
                mView.showJoinChannel();
                break;

            case ICMConstant.ICM_MODE_INVITE:
                handlerInviteICM();
                break;
        }
    }

    @Override
    public void clickLauncher() {
        if(null != mChannel){
            toChatActivity();
        }
    }

    @Override
    public void onPassword(String password) {
        // Passwords are ignored in create and invite modes.
        if(showMode == ICMConstant.ICM_MODE_JOIN){
            mView.showJoinChannel();
            mModel.joinChannel(password);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // When resumeValidity finds a live code it has already restarted the countdown; otherwise
        // the default validity text is shown.
        if(!resumeValidity() && null != mView){
            mView.setValidity(mContext.getString(R.string.validity_time));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The countdown pauses while stopped; onStart restarts it from the timestamp.
        mHandler.removeCallbacks(refreshRunning);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        if(null != mHandler){
            mHandler.removeCallbacks(refreshRunning);
        }
        super.onDestroy();
    }

    private ICallback iCallback = new ICallback() {
        @Override
        public void onError(int session, int code) {
            // Only join errors produce a message: codes 9001 and 9002 choose their own prompts,
            // and any other code the generic failure prompt. Other sessions only hide loading.
            if(session == ICMConstant.SESSION_JOIN_INTERCOM){
                mView.hideLoading();
                mView.clearPassword();

                int prompt = R.string.prompt_join_channel_failure;
                switch (code){
                    case 9001:
                        prompt = R.string.prompt_join_channel_exist;
                        break;
                    case 9002:
                        prompt = R.string.prompt_join_channel_invalid_code;
                        break;
                }
                mView.showMessage(mContext.getString(prompt));
            }

            mView.hideLoading();
        }

        @Override
        public void onJoinChannel(ICMChannel reply) {
            if(null != reply){
                mChannel = reply;
                toChatActivity();
            }
            mView.hideLoading();
        }

        @Override
        public void onNewChannel(ICMChannel reply) {
            if(null != reply){
                mChannel = reply;
                setChannelName(ICMUtils.getChannelName(mChannel));
                mView.setPassword(reply.getInvitationCode());
                setValidity(reply.getValidity());
            }
            mView.hideLoading();
        }

        @Override
        public void onGetInvite(ICMChannel reply) {
            if(null != reply){
                // mChannel is updated in place, with expiry set to now plus the validity in
                // seconds. For example, 180 gives a timestamp 180000 ms ahead, which
                // resumeValidity later reads.
                mChannel.setValidity(reply.getValidity());
                mChannel.setInvitationCode(reply.getInvitationCode());
                mChannel.setTimestamp(System.currentTimeMillis() + reply.getValidity() * 1000);
                mView.setPassword(reply.getInvitationCode());
                setValidity(reply.getValidity());
            }
            mView.hideLoading();

        }

        @Override
        public void onRefreshChannel(String gid, ICMChannel reply) {
            // Member counts are applied only to the channel this screen holds.
            if(mChannel != null && mChannel.getGid().equals(gid)){
                mChannel.setCount(reply.getCount());
            }
        }
    };

    private void setChannelName(String name){
        mView.setMainTitleText(String.format(mContext.getString(R.string.channel_x), name));
    }

    private void toChatActivity(){
        // The gid is stored as active before launching, and this screen is finished after the chat
        // activity starts.
        PrefsModel.setActiveChannel(mContext, mChannel.getGid());
        Intent i = new Intent(mContext, ICMChatActivity.class);
        i.putExtra("ICMChannel", mChannel);
        mView.launchActivity(i);
        mView.killMyself();
    }


    /**
     * 处理邀请：邀请码仍有效则直接显示，否则重新请求一次
     */
    private void handlerInviteICM() {
        mView.showNewChannel();

        if(mChannel != null){
            setChannelName(ICMUtils.getChannelName(mChannel));

            long dis = mChannel.getTimestamp() - System.currentTimeMillis();
            // A stored code is reused, counting down its remaining seconds, only while its expiry is
            // still ahead and less than 300000 ms (five minutes) away. Otherwise a new code is
            // requested.
            if(dis > 0 && dis < 300000){
                mView.setPassword(mChannel.getInvitationCode());
                setValidity((int)(dis / 1000));
                return;
            }
        }

        //先延时一秒
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(null != mView){
                    mView.showLoading();
                }
                if(null != mModel){
                    mModel.getInviteCode(mChannel);
                    isGetInvaite = true;
                }
            }
        }, 1000);
    }

    /**
     * 创建新的channel
     */
    private void handlerCreateICM() {
        mView.showNewChannel();
        // A channel passed in the intent with a still-valid code is resumed; only otherwise is a
        // new channel requested.
        if(!resumeValidity()){  //先判断是否存在上次的
            //先延时一秒
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(null != mView){
                        mView.showLoading();
                    }
                    if(null != mModel){
                        mModel.newChannel();
                    }
                }
            }, 1000);
        }
    }

    /**
     * 恢复有效时间
     */
    private boolean resumeValidity(){
        boolean ret = false;
        if(null != mChannel){
            // Whole seconds, truncated. For example, 90500 ms left gives 90, while 800 ms gives 0
            // and counts as expired.
            long dis = (mChannel.getTimestamp() - System.currentTimeMillis()) / 1000;
            Logger.i("resume validity : " + dis);
            if(dis > 0){
                Logger.i("resume validity : " + dis);
                mView.setPassword(mChannel.getInvitationCode());
                setValidity((int)dis);
                ret = true;
            }
        }else{
            Logger.w("resume validity, channel is null");
        }
        return ret;
    }

    private void setValidity(int validity){
        this.validity = validity;
        setValidityView(validity);
        // The pending tick is removed first so repeated calls never run two countdowns at double
        // speed.
        mHandler.removeCallbacks(refreshRunning);
        mHandler.postDelayed(refreshRunning, 1000);
    }

    private Runnable refreshRunning = new Runnable() {
        @Override
        public void run() {
            // For example, starting at 2 it shows 1, then 0 (the invalid prompt), then reaches -1
            // and stops posting.
            validity--;
            if(validity >= 0){
                setValidityView(validity);
                mHandler.postDelayed(refreshRunning, 1000);
            }
        }
    };

    private void setValidityView(int validity){
        StringBuilder sb = new StringBuilder();
        // For example, 125 seconds shows "(02:05)"; zero or below shows the invalid-code prompt.
        if(validity <= 0){
            sb.append(mContext.getString(R.string.prompt_invite_invalid));
        }else{
            sb.append("(");
            sb.append(String.format("%02d", validity / 60));
            sb.append(":");
            sb.append(String.format("%02d", validity % 60));
            sb.append(")");
        }
        if(null != mView){
            mView.setValidity(sb.toString());
        }
        if(null != mChannel){
            // Only the seconds are written back; the timestamp is left unchanged.
            mChannel.setValidity(validity);
        }
    }


}
