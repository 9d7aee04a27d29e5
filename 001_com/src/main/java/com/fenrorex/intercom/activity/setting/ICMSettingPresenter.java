/*
 * Drives the intercom channel settings screen: it reads the channel passed in the launching
 * intent, builds a settings list for public or private channels, and routes each tapped row either
 * to another screen or to a model request. Requests that change the channel go through the model,
 * whose ICallback replies update mChannel, refresh the list and clear the loading state. Exit and
 * mute requests also register a timeout keyed by session id; a reply cancels it, and if no reply
 * comes first the timeout shows an error. initContextView must run before clicks or replies, since
 * it sets mChannel and mAdapter.
 */
package com.fenrorex.intercom.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.create.CreateIntercomActivity;
import com.fenrorex.intercom.activity.setting.member.MemberActivity;
import com.fenrorex.intercom.activity.setting.nickname.ICMNicknameActivity;
import com.fenrorex.intercom.adapter.ICMSetAdapter;
import com.fenrorex.intercom.common.ButtonUtils;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMOldChannel;
import com.fenrorex.intercom.entity.TeamICMSetEntity;
import com.fenrorex.langcommon.activity.LanguageChoiceActivty;
import com.fenrorex.universal.dagger.scope.ActivityScope;
import com.fenrorex.universal.mvp.BasePresenter;
import com.fenrorex.universal.thread.TimeoutManager;
import com.fenrorex.universal.utils.NetworkUtils;

import java.util.ArrayList;

import javax.inject.Inject;

@ActivityScope
public class ICMSettingPresenter extends BasePresenter<ICMSettingContract.IICMSettingModel, ICMSettingContract.IICMSettingView>
        implements ICMSettingContract.IICMSettingPresent {
    @Inject
    Context                                mContext;
    private TeamICMChannel                 mChannel;
    private ICMSetAdapter                  mAdapter;
    /**
     * Timeouts are keyed by session id: addTask starts one before a request and the matching reply
     * callback cancels it, so onTimeout only reports requests still unanswered after
     * REPLY_TIMEOUT_MS. Any other session id is ignored.
     */
    private TimeoutManager<Integer> timeoutManager = new TimeoutManager<>(new TimeoutManager.ICallback<Integer>() {
        @Override
        public void onTimeout(Integer sessionId) {
            switch (sessionId) {
                case ICMConstant.SESSION_EXIT_CHANNEL://退出群组
                    mView.showMessage(getResources().getString(R.string.prompt_exit_channel_error));
                    mView.hideLoading();
                    break;
                case ICMConstant.SESSION_SET_CHANNELCFG://修改配置
                    mView.showMessage(getResources().getString(R.string.prompt_set_config_error));
                    mView.hideLoading();
                    break;
                default:
                    break;
            }
        }
    });

    @Inject
    public ICMSettingPresenter(ICMSettingContract.IICMSettingModel model, ICMSettingContract.IICMSettingView rootView) {
        super(model, rootView);
        // The model reports every server reply through this one callback, so it is set here in the
        // constructor, before the presenter can send any request.
        mModel.setCallback(new ICallback() {
            @Override
            public void onExitChannel(int errno, TeamICMOldChannel channel) {
                if (mView != null) {
                    // Only errno 0 counts as success; the result intent with FinishActivity true
                    // is handed to the view's setResult.
                    if (errno == 0) {
                        //退出群组成功，结束当前界面
                        Intent intent = new Intent();
                        intent.putExtra("FinishActivity", true);
                        mView.setResult(intent, true);
                    } else {
                        //退出群组失败
                        mView.showMessage(mContext.getString(R.string.prompt_exit_channel_error));
                    }
                    // Cancelling after either outcome stops the timeout from showing a second,
                    // stale error once the reply has already been handled.
                    timeoutManager.cancel(ICMConstant.SESSION_EXIT_CHANNEL);
                    mView.hideLoading();
                }
            }

            @Override
            public void onConfigChange(int errno, TeamICMOldChannel channel) {
                if (mView != null) {
                    if (errno == 0) {
                        //修改群组配置成功后，更新界面显示
                        mChannel.setLanguageId(channel.getLanguageId());
                        mChannel.setMute(channel.getMute());
                        notifyLangAndMuteView(mChannel);
                        mView.showMessage(getResources().getString(R.string.icm_set_success));
                    } else {
                        //修改群组配置错误
                        mView.showMessage(getResources().getString(R.string.prompt_set_config_error));
                    }
                    timeoutManager.cancel(ICMConstant.SESSION_SET_CHANNELCFG);
                    mView.hideLoading();
                }
            }

            @Override
            public void onChannelQuick(int retn, boolean isQuick) {
                mView.hideLoading();
                if (retn == 0) {
                    mChannel.setQuick(isQuick);
                    mModel.updateDBQuick(mChannel);
                    notifyLangAndMuteView(mChannel);
                    mView.showMessage(getResources().getString(R.string.icm_set_success));
                } else {
                    mView.showMessage(getResources().getString(R.string.prompt_set_config_error));
                }
            }
        });
    }

    //更新语言与免打扰
    private void notifyLangAndMuteView(TeamICMChannel channel) {
        // Does nothing before initContextView has built an adapter, or for a null channel.
        if (channel == null || mAdapter == null) {
            return;
        }
        //更新adapter数据
        mView.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (channel != null) {
                    if (channel.getType() == ICMConstant.CHANNEL_TYPE_PUBLIC) {
                        mAdapter.setNewData(ICMUtils.getPublicSetEntityList(mContext, channel));
                    } else if (channel.getType() == ICMConstant.CHANNEL_TYPE_PRIVATE) {
                        mAdapter.setNewData(ICMUtils.getPrivateSetEntityList(mContext, channel));
                    }
                }
            }
        });
    }

    @Override
    public void initContextView(Intent intent) {
        // The same extra key carries the parcelable channel in here and, in close, only the gid
        // back out.
        mChannel = intent.getParcelableExtra("TeamICMChannelResponse");
        mModel.setChannel(mChannel);
        //adapter
        if (mChannel != null) {
            if (mChannel.getType() == ICMConstant.CHANNEL_TYPE_PUBLIC) {
                mAdapter = new ICMSetAdapter(ICMUtils.getPublicSetEntityList(mContext, mChannel));
                // Public and private channels get different entity lists and a different second
                // argument to setAdapter (3 versus 2).
                mView.setAdapter(mAdapter, 3);
            } else if (mChannel.getType() == ICMConstant.CHANNEL_TYPE_PRIVATE) {
                mAdapter = new ICMSetAdapter(ICMUtils.getPrivateSetEntityList(mContext, mChannel));
                mView.setAdapter(mAdapter, 2);
            }
        }
        // With no channel, or a channel of another type, no adapter exists and rows get no click
        // handling.
        if (mAdapter == null) {
            return;
        }
        //点击事件
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TeamICMSetEntity entity = mAdapter.getItem(position);
                if (entity != null) {
                    handle(entity);
                }
            }
        });
    }

    /**
     * Rows are dispatched by the entity's position constant, not by adapter index. The debounced
     * cases check isFastDoubleClick per constant, so a quick second tap on the same row is
     * dropped; member, quit and delete rows are not debounced. Quit and delete both open the exit
     * dialog, whose confirmation returns through exitComfirmChannel.
     */
    private void handle(TeamICMSetEntity entity) {
        if (entity != null) {
            switch (entity.getPosition()) {
                case ICMConstant.POSITION_LANG_SET://选择语言
                    if (!ButtonUtils.isFastDoubleClick(ICMConstant.POSITION_LANG_SET))
                        selectLanguage();
                    break;
                case ICMConstant.POSITION_MUTE_SET://设置免打扰
                    if (!ButtonUtils.isFastDoubleClick(ICMConstant.POSITION_MUTE_SET))
                        muteSwitch();
                    break;
                case ICMConstant.POSITION_QUICK_SET://是否是快捷组
                    if (!ButtonUtils.isFastDoubleClick(ICMConstant.POSITION_QUICK_SET))
                        quick(entity);
                    break;
                case ICMConstant.POSITION_INVITE_SET://邀请加入群组
                    if (!ButtonUtils.isFastDoubleClick(ICMConstant.POSITION_INVITE_SET))
                        inviteJoinChannel();
                    break;
                case ICMConstant.POSITION_EDITNICK_SET://修改群组昵称
                    if (!ButtonUtils.isFastDoubleClick(ICMConstant.POSITION_EDITNICK_SET))
                        setNickname();
                    break;
                case ICMConstant.POSITION_EDITGROUP_SET://修改群组名称
                    if (!ButtonUtils.isFastDoubleClick(ICMConstant.POSITION_EDITGROUP_SET))
                        setChannelName();
                    break;
                case ICMConstant.POSITION_MEMBER_SET://群成员
                    jumpMember(entity);
                    break;
                case ICMConstant.POSITION_QUIT_SET://退出群组
                    mView.showExitChannelDialog();
                    break;
                case ICMConstant.POSITION_DELETE_SET://删除好友
                    mView.showExitChannelDialog();
                    break;
                default:
                    break;
            }
        }
    }

    private void jumpMember(TeamICMSetEntity entity) {
        if (entity != null && entity.getChannel() != null) {
            TeamICMChannel channel = entity.getChannel();
            Intent intent = new Intent(mContext, MemberActivity.class);
            intent.putExtra("ICMChannelGid", channel.getGid());
            // The format string receives the group name first and the count second, e.g. name
            // "Team" and count 5 fill its two placeholders in that order.
            String countAndname = String.format(mContext.getString(R.string.icm_countandgname), channel.getGname(), channel.getCount());
            intent.putExtra("ICMgnameAndcount", countAndname);
            mView.launchActivity(intent);
        }
    }

    //切换普通组 与 快捷组
    private void quick(TeamICMSetEntity entity) {
        if (entity != null && entity.getChannel() != null) {
            TeamICMChannel channel = entity.getChannel();
            // Only a dialog is shown here; the user's choice comes back through setQuick(boolean).
            if (channel.isQuick()) {
                //如果是快捷组，就弹出取消快捷组对话框
                mView.showCancelDialog();
            } else {
                //如果是普通组，就弹出设为快捷组对话框
                mView.showQuickDialog();
            }
        }
    }

    //关闭
    @Override
    public void close() {
        // Without an activity nothing is returned and the screen is not closed. The result carries
        // the gid only when a channel was loaded.
        if (mView.getActivity() != null) {
            Intent intent = new Intent();
            if (mChannel != null) {
                intent.putExtra("TeamICMChannelResponse", mChannel.getGid());
            }
            mView.getActivity().setResult(Activity.RESULT_OK, intent);
            mView.killMyself();
        }
    }

    //选择语言
    private void selectLanguage() {
        Intent intent = new Intent(mContext, LanguageChoiceActivty.class);
        //当前选中语言
        intent.putExtra("CheckedLangId", mModel.getLanguage());
        //历史选择语言id组
        intent.putIntegerArrayListExtra("HistoryLangId", mModel.getLanguageHistory());
        //语言库
        ArrayList<Integer> langIds = ICMUtils.getLanguageIds(mContext);
        //去掉微语机的语种
        langIds = ICMUtils.getLanguageIdsWithoutWeiyu(langIds);
        langIds = ICMUtils.getLanguageIdsWithoutWeiyu(langIds);
        intent.putIntegerArrayListExtra("allLangId", langIds);
        // The chosen id comes back in onActivityResult under the same CheckedLangId key, matched
        // by REQUEST_MORE_SET_LANGUAGE.
        mView.launchActivityForResult(intent, ICMConstant.REQUEST_MORE_SET_LANGUAGE);
    }

    //邀请加入群组
    private void inviteJoinChannel() {
        //跳转到 创建群组界面CreateIntercomActivity
        Intent intent = new Intent(mContext, CreateIntercomActivity.class);
        intent.putExtra("IntercomCreateMode", ICMConstant.ICM_MODE_INVITE);
        // The channel is converted to the create-channel response form that CreateIntercomActivity
        // receives in invite mode.
        intent.putExtra("TeamICMChannelResponse", ICMUtils.convertICMChannelToCreateChannelResponse(mChannel));
        mView.launchActivity(intent);
    }

    //修改群组昵称
    private void setNickname() {
        Intent intent = new Intent(mContext, ICMNicknameActivity.class);
        // Public channels edit this device's own nickname; private channels edit the friend's
        // nickname, keyed by the friend id. Both send the serial number as the current nickname. A
        // channel of any other type opens the screen with none of these extras.
        if (mChannel.getType() == ICMConstant.CHANNEL_TYPE_PUBLIC) {
            intent.putExtra("ICMDeviceId", ICMUtils.getDeviceId(mContext));
            intent.putExtra("ICMSetType", ICMConstant.ICM_SET_TYPE_MY_NICKNAME);
            intent.putExtra("ICMChannelnickname", mChannel.getSerialNumber());
            intent.putExtra("ICMChannelGid", mChannel.getGid());
        } else if (mChannel.getType() == ICMConstant.CHANNEL_TYPE_PRIVATE) {
            intent.putExtra("ICMDeviceId", mChannel.getFriendId());
            intent.putExtra("ICMSetType", ICMConstant.ICM_SET_TYPE_OTHER_NICKNAME);
            intent.putExtra("ICMChannelnickname", mChannel.getSerialNumber());
            intent.putExtra("ICMChannelGid", mChannel.getGid());
        }
        mView.launchActivity(intent);
    }

    //修改群组名称
    private void setChannelName() {
        // Reuses the nickname screen; ICM_SET_TYPE_GNAME selects group-name editing, and it
        // receives both the gid and the id.
        Intent intent = new Intent(mContext, ICMNicknameActivity.class);
        intent.putExtra("ICMDeviceId", ICMUtils.getDeviceId(mContext));
        intent.putExtra("ICMChannelGid", mChannel.getGid());
        intent.putExtra("ICMChannelGname", mChannel.getGname());
        intent.putExtra("ICMChannelID", mChannel.getId());
        intent.putExtra("ICMSetType", ICMConstant.ICM_SET_TYPE_GNAME);
        mView.launchActivity(intent);
    }

    //查看当前位置
    private void viewLocation() {
        // Only reports that the function is not supported; no screen opens.
        mView.showMessage(getResources().getString(R.string.prompt_func_nosupport));
    }

    //消息免打扰开关
    private void muteSwitch() {
        mView.showLoading();
        // The timeout is registered before the request is sent, so a reply never arrives before
        // there is a task to cancel.
        timeoutManager.addTask(ICMConstant.SESSION_SET_CHANNELCFG, ICMConstant.REPLY_TIMEOUT_MS);
        // Toggles against the model's value: 1 becomes 0 and any other value, including 0, becomes
        // 1. The new value reaches mChannel only when onConfigChange reports success.
        int mute = mModel.getMute() == 1 ? 0 : 1;
        mModel.setMute(mute);
    }

    //退出群组对话框回调
    @Override
    public void exitComfirmChannel() {
        mView.showLoading();
        // Same order as muteSwitch: loading and the exit timeout start before the request is sent.
        timeoutManager.addTask(ICMConstant.SESSION_EXIT_CHANNEL, ICMConstant.REPLY_TIMEOUT_MS);
        mModel.exitChannel();
    }

    //是否将改为快捷组
    @Override
    public void setQuick(boolean isQuick) {
        //先判断是否有网络，再置于快捷组或取消快捷组
        if (NetworkUtils.INSTANCE.hasNetwork(mContext)) {
            // Without network the request is never sent and no loading is shown; with network,
            // loading stays until onChannelQuick.
            mView.showLoading();
            mModel.setQuick(isQuick);
        } else
            mView.showMessage(mContext.getString(R.string.prompt_network_error));
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == ICMConstant.REQUEST_MORE_SET_LANGUAGE) {
            // A missing extra yields language id 0. The data intent must be non-null, since it is
            // read without a check.
            int langId = data.getIntExtra("CheckedLangId", 0);
            //设置语言
            mModel.setLanguage(langId);
        }
    }

    private Resources getResources() {
        // Resources come from the injected mContext rather than from the view's activity.
        return mContext.getResources();
    }
}
