/*
 * Keeps a chat channel's message list and screen in step with the model. The constructor registers
 * a callback through which the model pushes messages, members, unread hints, translation results
 * and channel changes. The presenter copies these into mMessages and sends the matching
 * notifications to the ICMChatAdapter built in initContextView, posting most list changes to a
 * Handler. initContextView has to run before anything that touches chatAdapter. onStart and onStop
 * register and unregister the presenter on the EventBus for playback events. Every channel switch
 * copies into the one mChannel object, sets the title, gives the channel to the model and rewrites
 * stored nicknames.
 */
package com.fenrorex.intercom.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.setting.ICMSettingActivity;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.common.TeamICMEventMSG;
import com.fenrorex.intercom.common.UnreadStack;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMMember;
import com.fenrorex.intercom.entity.TeamICMMessage;
import com.fenrorex.intercom.entity.TeamNicknameEntity;
import com.fenrorex.intercom.model.PrefsModel;
import com.fenrorex.intercom.view.ICMChatAdapter;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.dagger.scope.ActivityScope;
import com.fenrorex.universal.mvp.BasePresenter;
import com.fenrorex.universal.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ActivityScope
public class ICMChatPresenter extends BasePresenter<ICMChatContract.IICMChatModel, ICMChatContract.IICMChatView> implements ICMChatContract.IICMChatPresenter {

    @Inject
    Context mContext;
    /**
     * Created at construction with no Looper argument, so it is bound to the constructing thread's
     * Looper. Posted runs apply list changes and adapter notifications in order on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Stays null until initContextView builds it from mContext and mMessages, so every path that
     * uses it depends on that call having happened.
     */
    private ICMChatAdapter chatAdapter;
    /**
     * Starts as an empty channel. switchChannel copies into it, while onRefreshChannel and
     * onActivityResult first replace it with the incoming object.
     */
    private TeamICMChannel mChannel;
    private List<TeamICMMessage> mMessages;
    private List<TeamICMMember> members;

    /**
     * Appends one pushed message after resolving its nickname, then auto-scrolls only when the
     * reader is already near the bottom.
     */
    private void addMessage(final TeamICMMessage message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                addSerialNumberName(message);
                mMessages.add(message);
                chatAdapter.notifyItemInserted(mMessages.size() - 1);
                // Time-separator rows never trigger a scroll.
                if (message.getMsgType() != ICMConstant.ICM_MSG_TYPE_TIME) {
                    if (mView != null) {
                        int distance = 0;
                        // Example: after the add there are 20 rows, so the last index is 19. If
                        // the bottom visible position is 15, the distance is 4 and the list
                        // scrolls; if it is 10, the distance is 9 and the list stays put.
                        distance = ((mMessages.size() - 1) - mView.getBottomMsgPosition());
                        if (distance < 6) {
                            // 新消息到达时，仅当列表距底部不足6条时才自动滚动到底部
                            mView.scrollToBottom();
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces the whole list. Removal is notified with the adapter's old count before the insert,
     * so the adapter never sees mismatched sizes. A null list leaves the chat empty.
     */
    private void addMessages(final List<TeamICMMessage> messages) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int oldSize = chatAdapter.getItemCount();
                mMessages.clear();
                chatAdapter.notifyItemRangeRemoved(0, oldSize);
                if (messages != null) {
                    for (TeamICMMessage m : messages) {
                        // Nicknames are resolved before the rows enter the list, so the first bind
                        // already shows them.
                        addSerialNumberName(m);
                    }
                    mMessages.addAll(messages);
                    int size = mMessages.size();
                    chatAdapter.notifyItemRangeInserted(0, size);
                    if (size > 0 && null != mView) mView.scrollToBottom();
                }
            }
        });
    }

    /**
     * Overwrites the message's serial number with the stored nickname for its device id. Time rows
     * and devices with no stored entity keep their current value.
     */
    private void addSerialNumberName(TeamICMMessage message) {
        if (message != null && ICMConstant.ICM_MSG_TYPE_TIME != message.getMsgType()) {
            final TeamNicknameEntity nicknameEntity = mModel.getNicknameEntity(message.getDeviceId());
            if (nicknameEntity != null) {
                message.setSerialNumber(nicknameEntity.getNickname());
            }
        }
    }

    /**
     * Pages older history by the id of the current top row, at most 5 rows per call. Unlike the
     * model callbacks, it changes the list directly without the Handler. If the list is empty or
     * nothing comes back, the view shows the no-more prompt.
     */
    @Override
    public void showMoreMessage() {
        boolean haveMore = false;
        if (chatAdapter.getItemCount() > 0) {
            TeamICMMessage msg = chatAdapter.getItemAtPosition(0);
            if (msg != null) {
                List<TeamICMMessage> msgs = mModel.getMessages(msg.getId(), 5);
                int nums =  msgs == null ? 0 : msgs.size();
                if (nums > 0) {
                    // The model gives the rows newest first; inserting each at index 0 puts the
                    // oldest on top. For example, [c, b, a] gives a, b, c followed by the old list.
                    for (int i = 0; i < nums; i++) {
                        addSerialNumberName(msgs.get(i));
                        mMessages.add(0, msgs.get(i));
                    }
                    haveMore = true;
                    chatAdapter.notifyItemRangeInserted(0, nums);
                }
            }
        }
        if (!haveMore) {
            mView.showMessage(this.mContext.getString(R.string.prompt_no_more_msg));
        }
    }

    /**
     * The model callback is registered here, before initContextView creates chatAdapter.
     */
    @Inject
    public ICMChatPresenter(ICMChatContract.IICMChatModel model, ICMChatContract.IICMChatView view) {
        super(model, view);
        mChannel = new TeamICMChannel();
        mMessages = new ArrayList<>();
        initModelCallback();
    }

    private void initModelCallback() {
        mModel.setCallback(new ICallback() {
            @Override
            public void onOtherMessage(int status) {
            }

            @Override
            public void onMessage(final TeamICMMessage message) {
                addMessage(message);
            }

            @Override
            public void onMessages(List<TeamICMMessage> messages) {
                addMessages(messages);
            }

            @Override
            public void onMembers(int status, List<TeamICMMember> members) {
                // Status 0 is success: the member list is kept and written to the model as
                // nicknames. Any other status is only logged.
                if (status == 0) {
                    ICMChatPresenter.this.members = members;
                    mModel.insertOrUpdateDBNicknames(members);
                } else {
                    Logger.i("icmchat getmember failed:" + status);
                }
            }

            @Override
            public void onReloadMessage() {

            }

            @Override
            public void onHintMessage(UnreadStack stack) {
                // The hint icon shows when the unread stack holds at least one id. A null or empty
                // stack hides it.
                List<String> gids = stack == null ? null : stack.getAll();
                if (gids != null && gids.size() > 0) {
                    mView.setHintView(R.mipmap.icm_chat_msg_hinta, null);
                } else {
                    mView.hideHintView();
                }
            }

            @Override
            public void onSendFailure(String info) {
                if (mView != null) mView.showMessage(info);
            }

            @Override
            public void onTranslateMessage(int status, TeamICMMessage message) {
                // The result is matched to a row in the list by uniqueId, not by object identity.
                // An empty target keeps the old text, but the translating flag is cleared either
                // way.
                if (null != message) {
                    final TeamICMMessage m = getMessage(message.getUniqueId());
                    if (null != m) {
                        final String target = message.getTarget();
                        if (!TextUtils.isEmpty(target)) m.setTarget(target);
                        m.setTranslating(false);
                        Logger.i("onTranlstate notify data set change. translating = " + m.isTranslating());
                        notifyRefresh(m);
                    } else Logger.w("onTranslate, TeamICMMessage is null");
                }
            }

            @Override
            public void onRefreshChannel(TeamICMChannel channel) {
                // After this assignment mChannel is the same object as channel, so the copy in
                // switchChannel works on that one object.
                mChannel = channel;
                switchChannel(channel);
            }
        });
    }

    /**
     * Redraws one message on the Handler thread. The adapter returns the row's position, and if
     * that is the last row the view scrolls so the row stays in sight.
     */
    private void notifyRefresh(final TeamICMMessage message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int position = chatAdapter.notifyItemChanged(message);
                if (position == chatAdapter.getItemCount() - 1) {
                    mView.scrollToBottom();
                }
            }
        });
    }


    /**
     * Starts listening for playback events, and on every start checks whether nicknames changed
     * while the screen was away.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        notifyAdapterWithNicknameChange();
    }

    /**
     * 通过检测本地昵称变化，更新本地消息缓存列表外界设备昵称
     */
    private void notifyAdapterWithNicknameChange() {
        // Runs only when the prefs flag is set. The channel is reloaded by gid, the list is
        // emptied at once and the model is asked to refresh.
        if (PrefsModel.isNicknameChange(mContext) && null != mChannel) {
            final TeamICMChannel cacheChannel = mModel.getChannel(mChannel.getGid());
            if (null != cacheChannel) switchChannel(cacheChannel);
            mMessages.clear();
            chatAdapter.notifyDataSetChanged();
            mModel.refreshMessage();
        }
    }

    /**
     * Paired with the register call in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showMoreView() {
        // Sends the channel as a parcelable under "TeamICMChannelResponse". The result comes back
        // under the same key, but as a gid string.
        if (null != mChannel) {
            Intent intent = new Intent(mContext, ICMSettingActivity.class);
            intent.putExtra("TeamICMChannelResponse", mChannel);
            mView.launchActivityForResult(intent, ICMConstant.REQUEST_MORE_CHAT_CONFIG);
        } else Logger.d("mChannel is null");
    }

    @Override
    public void showHintMessage() {
    }

    @Override
    public void onActivityResult(Intent intent) {
        if (intent == null) return;
        // When "FinishActivity" is true the chat closes. Otherwise the returned gid is looked up
        // and, if found, becomes the current channel.
        boolean isFinish = intent.getBooleanExtra("FinishActivity", false);
        if (isFinish) mView.killMyself();
        else {
            // 更新
            final String gid = intent.getStringExtra("TeamICMChannelResponse");
            if (!TextUtils.isEmpty(gid)) {
                final TeamICMChannel channel = mModel.getChannel(gid);
                if (channel != null) {
                    mChannel = channel;
                    switchChannel(mChannel);
                }
            }
        }
    }

    /**
     * Must be the first view-facing call. It builds the adapter, routes taps to playback and
     * translation, switches to the channel passed in the intent and sets the hint icon from the
     * unread flag.
     */
    @Override
    public void initContextView(Intent intent) {
        chatAdapter = new ICMChatAdapter(mContext, mMessages);
        chatAdapter.setCallback(new ICMChatAdapter.ICallback() {
            @Override
            public void onClick(TeamICMMessage message) {
                mModel.playMessage(message);
            }

            @Override
            public void onTranslateClick(TeamICMMessage message) {
                // A return of 0 means the request started, and the row is redrawn now.
                // onTranslateMessage redraws it again when the result arrives. Any other value
                // shows the network-error prompt.
                int translStatus = mModel.startTranslate(message);
                if (translStatus == 0) notifyRefresh(message);
                else {
                    mView.showMessage(mContext.getString(R.string.prompt_icm_net_error));
                }
            }
        });
        mView.setAdapter(chatAdapter);
        TeamICMChannel channel = intent.getParcelableExtra("TeamICMChannelResponse");
        switchChannel(channel);
        boolean unread = PrefsModel.isHasUnreadMessage(mContext);
        if (unread) mView.setHintView(R.mipmap.icm_chat_msg_hinta, null);
        else mView.hideHintView();
    }

    @Override
    public void startRecognizer() {
        // The recognizer starts only when a network is present; the log line is written in both
        // cases.
        if (NetworkUtils.INSTANCE.hasNetwork(mContext)) mModel.startRecognizer();
        else mView.showMessage(mContext.getString(R.string.prompt_network_error));
        Logger.i("intercom, start recognizer");
    }

    @Override
    public void stopRecognizer() {
        mModel.stopRecognizer();
        Logger.i("intercom, stop recognizer");
    }

    /**
     * 在标题显示设备个数
     */
    private void setChannelName(String channelName, int count) {
        // channel_x_count takes the channel name first and the count second.
        String info = String.format(mContext.getString(R.string.channel_x_count), channelName, count);
        mView.setMainTitleText(info);
    }

    /**
     * Public channels show their name and device count, and private channels show the peer's
     * serial number. Any other type leaves the title unchanged.
     */
    private void setChannelName(TeamICMChannel channel) {
        if (channel != null) {
            if (channel.getType() == ICMConstant.CHANNEL_TYPE_PUBLIC) {
                setChannelName(channel.getGname(), channel.getCount());
            } else if (channel.getType() == ICMConstant.CHANNEL_TYPE_PRIVATE) {
                mView.setMainTitleText(channel.getSerialNumber());
            }
        }
    }

    /**
     * A null channel is ignored. Copying keeps mChannel as the single instance that the model
     * receives through setChannel.
     */
    private void switchChannel(TeamICMChannel channel) {
        if (channel != null) {
            mChannel.copy(channel);
            setChannelName(mChannel);
            mModel.setChannel(mChannel);
            updateDBNickname(mChannel);
        }
    }

    /**
     * 更新数据库设备昵称
     */
    private void updateDBNickname(TeamICMChannel channel) {
        // For a public channel, only the local device's nickname is stored, taken from the
        // channel's serial number. For a private channel, the peer's and the local nicknames are
        // both stored.
        if (channel.getType() == ICMConstant.CHANNEL_TYPE_PUBLIC) {
            final String nickname = channel.getSerialNumber();
            final String deviceId = ICMUtils.getDeviceId(mContext);
            updateDBNickname(deviceId, nickname);
        } else if (channel.getType() == ICMConstant.CHANNEL_TYPE_PRIVATE) {
            final String deviceId_a = channel.getFriendId(); // 外界设备
            final String deviceId_b = ICMUtils.getDeviceId(mContext); // 本地设备
            final String nickname_a = channel.getSerialNumber(); // 昵称
            final String nickname_b = channel.getMeNickname(); // 本地昵称
            updateDBNickname(deviceId_a, nickname_a);
            updateDBNickname(deviceId_b, nickname_b);
        }
    }

    /**
     * Inserts or updates the nickname for one device, and writes back even when nothing changed. A
     * null deviceId is skipped. A null nickname replaces a stored non-empty one, because
     * equals(null) is false.
     */
    private void updateDBNickname(String deviceId, String nickname) {
        if (deviceId != null) {
            TeamNicknameEntity entity = mModel.getNicknameEntity(deviceId);
            if (entity != null) {
                if (TextUtils.isEmpty(entity.getNickname()) || !entity.getNickname().equals(nickname)) {
                    entity.setNickname(nickname);
                }
            } else {
                entity = new TeamNicknameEntity();
                entity.setDeviceId(deviceId);
                entity.setNickname(nickname);
            }
            mModel.insertOrUpdateDBNickname(entity);
        }
    }

    @Subscribe
    public void onEventBusMSG(TeamICMEventMSG msg) {
        final Object content = msg.getContent();
        // PLAY_STARTED marks the message with the given id as playing, and its content must be a
        // Long. PLAY_STOPED clears playing for that id.
        switch (msg.getSession()) {
            case ICMConstant.EVENT_BUS_PLAY_STARTED:
                setPlaying((Long) content, true);
                break;
            case ICMConstant.EVENT_BUS_PLAY_STOPED:
                // A stop event whose content is not a Long is ignored.
                if (content instanceof Long)
                    setPlaying((Long) content, false);
                break;
        }
    }

    /**
     * Keeps at most one row playing: the matching id gets the flag, and every other row that was
     * playing is cleared and redrawn. Example: with ids 1, 2, 3 and id 2 playing, starting 3
     * redraws rows 2 and 3, and row 1 is reset without a redraw.
     */
    private void setPlaying(long messageId, boolean playing) {
        TeamICMMessage message;
        int nums = mMessages == null ? 0 : mMessages.size();
        if (nums > 0) {
            for (int i = 0; i < nums; i++) {
                message = mMessages.get(i);
                if (message != null) {
                    if (message.getId() == messageId) {
                        message.setPlaying(playing);
                        notifyRefresh(message);
                    } else if (message.isPlaying()) {
                        message.setPlaying(false);
                        notifyRefresh(message);
                    } else {
                        message.setPlaying(false);
                    }
                }
            }
        }
    }

    private Timer mTimer = null;
    private boolean breathe = true;

    /**
     * Linear search returning the first row whose uniqueId matches; an empty id returns null.
     */
    private TeamICMMessage getMessage(String uniqueId) {
        if (!TextUtils.isEmpty(uniqueId)) {
            TeamICMMessage result;
            int size = mMessages == null ? 0 : mMessages.size();
            for (int i = 0; i < size; i++) {
                result = mMessages.get(i);
                if (result != null && uniqueId.equals(result.getUniqueId())) return result;
            }
        }
        return null;
    }
}
