package com.fenrorex.intercom.activity.home;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.chat.ICMChatActivity;
import com.fenrorex.intercom.activity.create.CreateSelectActivity;
import com.fenrorex.intercom.activity.setting.ICMSettingActivity;
import com.fenrorex.intercom.adapter.ChannelsAdapter;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.common.Intercom;
import com.fenrorex.intercom.common.UnreadStack;
import com.fenrorex.intercom.entity.TeamChannelListEntity;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.view.searchview.ICallBack;
import com.fenrorex.universal.dagger.scope.ActivityScope;
import com.fenrorex.universal.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Activity-scoped presenter. It keeps the adapter in step with the model and redraws every second
 * between onStart and onStop.
 */
@ActivityScope
public class IntercomPresenter extends BasePresenter<IntercomContract.IIntercomModel, IntercomContract.IIntercomView> implements IntercomContract.IIntercomPresenter {
    @Inject
    Application mContext;

    private List<TeamChannelListEntity> mChannelList;
    private ChannelsAdapter mAdapter;
    private Bitmap pointNormal;
    private Bitmap pointFlashA;
    private Bitmap pointFlashB;
    private List<String> mHintMessage;

    private List<TeamICMChannel> mChannels;
    private boolean isLocalChannel;


    @Inject
    public IntercomPresenter(IntercomContract.IIntercomModel model, IntercomContract.IIntercomView view) {
        super(model, view);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        // These bitmaps are recycled in onDestroy.
        pointNormal = BitmapFactory.decodeResource(getResources(), R.mipmap.icm_ch_msg_hint_normal);
        pointFlashA = BitmapFactory.decodeResource(getResources(), R.mipmap.icm_ch_msg_hint_flasha);
        pointFlashB = BitmapFactory.decodeResource(getResources(), R.mipmap.icm_ch_msg_hint_flashb);

        mHintMessage = new ArrayList<>();
        // Stored unread hints seed the list so they are present before the first onHintMessage.
        List<String> all = UnreadStack.build(mContext).getAll();
        if (all != null && all.size() > 0) {
            mHintMessage.addAll(all);
        }
        //初始化list数据
        mChannelList = ICMUtils.convert(mChannels, mContext);
        mAdapter = new ChannelsAdapter(mChannelList);
        mView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                entryChannel(position);
            }
        });

        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                TeamChannelListEntity entity = (TeamChannelListEntity) adapter.getItem(position);
                toSetting(entity);
                // Consumed, so the item click does not open the chat as well.
                return true;
            }
        });

        mModel.setICallback(new IIntercomCallback() {
            @Override
            public void onError(int state) {
                // Every nonzero state shows the same generic message, and the displayed list is
                // left as it was.
                mView.showMessage(getString(R.string.prompt_get_channels_error));
            }

            @Override
            public void onChannels(List<TeamICMChannel> response) {
                // This may run off the main thread. refreshChannel posts the adapter update to the
                // UI thread.
                mChannels = response;
                mChannelList = ICMUtils.convert(mChannels, mContext);
                isLocalChannel = false;
                refreshChannel();
            }

            @Override
            public void onHintMessage(UnreadStack notice) {
                // Hints are replaced, not merged, so a null notice clears them all.
                mHintMessage.clear();
                List<String> all = notice == null ? null : notice.getAll();
                if (all != null) {
                    mHintMessage.addAll(all);
                }
            }

            @Override
            public void onGlobalMute(int state) {
                // Only 0 counts as success. The icon is always redrawn from stored prefs, so a
                // failure undoes the earlier icon change.
                if(state != 0){
                    mView.showMessage(getString(R.string.prompt_icm_globalmute_fail));
                }
                setAudioEnableView(mModel.isAudioEnabled());
            }
        });

        mView.setSearchCallback(new ICallBack() {
            @Override
            public void SearchAciton(String text) {
                queryData(text);
            }

            @Override
            public void BackAciton() {
                queryData(null);
            }

            @Override
            public void queryData(String text) {
                // Empty text lists every channel again; other text lists the matches in the local table.
                mChannelList = ICMUtils.convert(TextUtils.isEmpty(text) ? mChannels : mModel.queryBlurry(text), mContext);
                isLocalChannel = true;
                refreshChannel();
            }
        });
        // The selection resets to position 0 on every initData.
        checkedId = 0;
        Intercom.build().setRunning(true);
        setAudioEnableView(mModel.isAudioEnabled());
    }

    private void toSetting(TeamChannelListEntity entity) {
        if (entity != null) {
            Intent intent = new Intent(mContext, ICMSettingActivity.class);
            // Types 0 and 1 attach the TeamICMChannel extra if one matches. Type 2 opens nothing. Any
            // other type opens settings without the extra.
            if (entity.getType() == ICMConstant.CHANNEL_TYPE_PUBLIC) {
                TeamICMChannel ch = ICMUtils.getChannelBy(mChannels, entity.getGid());
                if (ch != null) {
                    intent.putExtra("TeamICMChannelResponse", ch);
                }
            } else if (entity.getType() == ICMConstant.CHANNEL_TYPE_PRIVATE) {
                TeamICMChannel ch = ICMUtils.getChannelBy(mChannels, entity.getGid());
                if (ch != null) {
                    intent.putExtra("TeamICMChannelResponse", ch);
                }
            } else if (entity.getType() == ICMConstant.CHANNEL_TYPE_DESC) {
                return;
            }
            // Settings starts with request code 128.
            mView.launchActivityForResult(intent, ICMConstant.REQUEST_MORE_CHAT_CONFIG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cached channels are re-read whenever the screen returns, for example from the create or
        // settings screens.
        mChannels = mModel.getChannels();
        mChannelList = ICMUtils.convert(mChannels, mContext);
        isLocalChannel = true;
        refreshChannel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The timer is tied to onStart and onStop so the polling refresh runs only while the
        // activity is started.
        startTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pointNormal != null) {
            pointNormal.recycle();
        }
        if (pointFlashA != null) {
            pointFlashA.recycle();
        }
        if (pointFlashB != null) {
            pointFlashB.recycle();
        }
    }

    @Override
    public void audioEnabled() { //取反，并设置 mute功能
        // audio is the requested new state. Muting waits for the dialog. Unmuting is sent at once
        // and the icon flips immediately, before onGlobalMute confirms it.
        boolean audio = !mModel.isAudioEnabled();
        if(!audio){
            mView.showMuteConfirm();
        }else{
            mModel.setAudioEnabled(audio);
            setAudioEnableView(audio);
        }
    }

    @Override
    public void confirmAudioMute() {
        // The icon is not changed here. onGlobalMute redraws it from prefs when the reply arrives.
        mModel.setAudioEnabled(false);
    }

    @Override
    public void addChannel() { //增加频道
        Intent intent = new Intent(mContext, CreateSelectActivity.class);
        mView.launchActivity(intent);
    }

    private int checkedId; //当前选中的频道位置

    @Override
    public void checkedChannel(int position) {
    }

    @Override
    public void nextChannel() {
        // The index runs from 0 to 5 whatever the list size. Next from 5 gives 0, and prev from 0
        // gives 5.
        checkedId++;
        if (checkedId >= 6) {
            checkedId = 0;
        }
        checkedChannel(checkedId);
        mView.setCheckedChannel(checkedId);
    }

    @Override
    public void prevChannel() {
        checkedId--;
        if (checkedId < 0) {
            checkedId = 5;
        }
        checkedChannel(checkedId);
        mView.setCheckedChannel(checkedId);

    }

    @Override
    public void entryChannel(int position) {
        // Positions at or beyond the adapter's item count are ignored.
        if (position < mAdapter.getItemCount()) {
            TeamChannelListEntity entity = mAdapter.getItem(position);
            Intent intent = new Intent(mContext, ICMChatActivity.class);
            if (entity.getType() == ICMConstant.CHANNEL_TYPE_PUBLIC) {
                TeamICMChannel ch = ICMUtils.getChannelBy(mChannels, entity.getGid());
                if (ch != null) {
                    intent.putExtra("TeamICMChannelResponse", ch);
                    ICMUtils.removeUnReadMsg(ch, mContext);
                }
            } else if (entity.getType() == ICMConstant.CHANNEL_TYPE_PRIVATE) {
                TeamICMChannel ch = ICMUtils.getChannelBy(mChannels, entity.getGid());
                if (ch != null) {
                    intent.putExtra("TeamICMChannelResponse", ch);
                    ICMUtils.removeUnReadMsg(ch, mContext);
                }
            }else if(entity.getType() == ICMConstant.CHANNEL_TYPE_DESC){
                return;
            }
            mView.launchActivity(intent);
        }
    }

    @Override
    public void entryChannel() {
        entryChannel(checkedId);
    }

    private void refreshChannel() {
        // This is also called from the Timer thread, so it posts to the view's activity.
        mView.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (TeamChannelListEntity entity : mChannelList) {
                    entity.setUnread(isExist(mHintMessage, entity.getGid()));
                }
                mAdapter.setNewData(mChannelList);
                mView.refreshView(mChannelList, isLocalChannel);
                mModel.getActiveChannel();
                mView.setCheckedChannel(checkedId);
            }
        });
    }

    private void setAudioEnableView(boolean audio) {
        if (audio) {
            // Audio enabled shows icon_icm_mute_on, and disabled shows icon_icm_mute_off.
            mView.setAudioEnableView(R.mipmap.icon_icm_mute_on);
        } else {
            mView.setAudioEnableView(R.mipmap.icon_icm_mute_off);
        }
    }

    private String getString(int resId) {
        return mContext.getString(resId);
    }

    private Resources getResources() {
        return mContext.getResources();
    }

    /**
     * A null or empty list gives false. Any exception, such as a null channelId, is printed and
     * also gives false.
     */
    private boolean isExist(List<String> list, String channelId) {
        boolean exist = false;
        try {
            int size = list == null ? 0 : list.size();
            if (size > 0) {
                for (String gid : list) {
                    if (channelId.equals(gid)) {
                        exist = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exist;
    }

    private Timer mTimer;

    private void startTimer() {
        // Stopping first means a repeated onStart never leaves two timers running.
        stopTimer();
        mTimer = new Timer();
        // The first run comes after 1000 ms and then every 1000 ms, on the Timer's own thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshChannel();
            }
        }, 1000, 1000);
    }

    private void stopTimer() {
        if (mTimer != null) {
            // Timer.cancel does not interrupt a task already running, so one refresh may still
            // post after onStop.
            mTimer.cancel();
            mTimer = null;
        }
    }
}
