/*
 * Runs the chat screen of an intercom channel: it keeps the message list the adapter shows, moves
 * between the model's channels, and handles editing, selecting and deleting messages. The model
 * pushes new messages, channel updates, translation results and group renames through the
 * ICallback set in the constructor. Changes to the list coming from those callbacks are posted to
 * mHandler, so the list and the adapter change on the thread that built the presenter. initData
 * must run before any callback that touches chatAdapter, because that is where the adapter is
 * made. hintIndex is shared by the callback, switchChannel, showHintMessage and the hint timer.
 */
package com.fenrorex.intercom.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.setting.ICMSettingActivity;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMEventMSG;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.database.ICMMessageDB;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.intercom.entity.ICMReqSetGName;
import com.fenrorex.intercom.view.ICMChatAdapter;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.dagger.scope.ActivityScope;
import com.fenrorex.universal.mvp.BasePresenter;
import com.fenrorex.universal.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ActivityScope
public class ICMChatPresenter extends BasePresenter<ICMChatContract.IICMChatModel, ICMChatContract.IICMChatView> implements ICMChatContract.IICMChatPresenter {
    /**
     * When true, each message added later gets edit state 1 and the view's select-all box is
     * cleared. Only editState changes this flag.
     */
    private boolean isEditState = false;
    @Inject
    Context mContext;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter.
     * addMessage, addMessages and notifyRefresh post their list and adapter work to it.
     */
    private Handler mHandler = new Handler();
    /**
     * The channel being shown. switchChannel copies into this same instance, while onChannel
     * replaces it with the model's object.
     */
    private ICMChannel mChannel;
    /**
     * The adapter is built over this very list in initData, so every change here has to be
     * followed by an adapter notification.
     */
    private List<ICMMessage> mMessages;
    private ICMChatAdapter chatAdapter;

    /**
     * Appends one pushed message with the current edit mode applied. Time-type messages still go
     * into the list but get no insert notification and no auto-scroll.
     */
    private void addMessage(final ICMMessage msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isEditState) {
                    mView.allCheckSelect(false);
                    msg.setEditState(1);
                    msg.setSelect(false);
                } else {
                    msg.setEditState(0);
                    msg.setSelect(false);
                }
                mMessages.add(msg);
                if (msg.getMsgType() != ICMConstant.ICM_MSG_TYPE_TIME) {
                    chatAdapter.notifyItemInserted(mMessages.size() - 1);
                    if (mView != null) {
                        // Counts how many rows lie below the last visible one. Example: with 20
                        // messages and row 15 at the bottom, remain = 19 - 15 = 4, which is under
                        // 6, so the list scrolls. If the user has scrolled up to row 10, remain =
                        // 9 and the view stays put.
                        int remain = (mMessages.size() - 1) - mView.getBottomMsgPosition();
                        if (remain < 6) {
                            mView.scrollToBottom();
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces the whole list with a reload from the model. A null list just leaves the screen
     * empty.
     */
    private void addMessages(final List<ICMMessage> messages) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int oldCount = chatAdapter.getItemCount();
                mMessages.clear();
                // The removal is reported before the insert so the adapter's count matches the
                // list at each step.
                chatAdapter.notifyItemRangeRemoved(0, oldCount);
                if (messages != null) {
                    mMessages.addAll(messages);
                    int newCount = mMessages.size();
                    chatAdapter.notifyItemRangeInserted(0, newCount);
                    if (newCount > 0 && mView!=null) {
                        mView.scrollToBottom();
                    }
                }
            }
        });
    }

    public void editState(boolean isEdit){
        isEditState = isEdit;
    }

    //上拉显示更多的消息
    @Override
    public void showMoreMessage() {
        // Pages backward from the id of the top row, asking the model for 5 older messages at a
        // time.
        boolean haveMore = false;
        if (chatAdapter.getItemCount() > 0) {
            ICMMessage messageFirst = chatAdapter.getItemAtPosition(0);
            if (messageFirst != null) {
                List<ICMMessage> moreMessages = mModel.getMessages(messageFirst.getId(), 5);
                int count = moreMessages == null ? 0 : moreMessages.size();
                if (count > 0) {
                    for (int i=0;i<count;i++) {
                        ICMMessage msg = moreMessages.get(i);
                        if (isEditState) {
                            mView.allCheckSelect(false);
                            msg.setEditState(1);
                        } else {
                            msg.setEditState(0);
                        }
                        // Each message is inserted at index 0, so the batch ends up in the reverse
                        // of the order the model returned it.
                        mMessages.add(0,moreMessages.get(i));
                    }
                    haveMore = true;
                    chatAdapter.notifyItemRangeInserted(0, count);
                }
            }
        }
        // The no-more prompt also shows when the list is empty or the top item is null.
        if (!haveMore) {
            mView.showMessage(mContext.getString(R.string.prompt_no_more_msg));
        }
    }

    @Inject
    public ICMChatPresenter(ICMChatContract.IICMChatModel model, ICMChatContract.IICMChatView view) {
        super(model, view);
        mChannel = new ICMChannel();
        mMessages = new ArrayList<ICMMessage>();
        // The model reports events only through this callback, so it is registered once here for
        // the presenter's whole life.
        mModel.setCallback(new ICallback() {
            @Override
            public void onOtherMessage(int channelIndex) {
                // Records the channel index where other traffic arrived. The timer then blinks a
                // hint for it until the user switches to that channel.
                hintIndex = channelIndex;
            }

            @Override
            public void onMessage(ICMMessage msg) {
                addMessage(msg);
            }

            @Override
            public void onMessages(List<ICMMessage> messages) {
                addMessages(messages);
            }

            @Override
            public void onChannel(ICMChannel channel) {
                setChannelName(ICMUtils.getChannelName(channel), channel.getCount());
                mChannel = channel;
            }

            @Override
            public void onReloadMessage() {
            }

            @Override
            public void onSendFailure(String msg) {
                if (mView != null) {
                    mView.showMessage(msg);
                }
            }

            @Override
            public void onTranslateMessage(int state, ICMMessage msg) {
                if (msg != null) {
                    // Finds the shown copy by unique id, because the model may return a different
                    // instance from the one in mMessages.
                    ICMMessage source = getMessage(msg.getUniqueId());
                    if (source != null) {
                        String target = msg.getTarget();
                        if (!TextUtils.isEmpty(target)) {
                            source.setTarget(target);
                        }
                        // The translating flag is cleared even when no target text came back. An
                        // empty target keeps any earlier translation.
                        source.setTranslating(false);
                        Logger.i("onTranlstate notify data set change. translating = " + source.isTranslating());
                        notifyRefresh(source);
                    } else {
                        Logger.w("onTranslate, ICMMessage is null");
                    }
                }
            }

            @Override
            public void onNotifyGroupNameChange(ICMReqSetGName body) {
                Logger.i("after rename success group number:" + mChannel.getCount());
                if(null!=body) {
                    // Takes the new name from the body but the member count from the current
                    // mChannel.
                    String newText = String.format(mContext.getString(R.string.channel_x_count), body.getGname(), mChannel.getCount());
                    mView.setMainTitleText(newText);
                }
            }

        });
    }

    /**
     * The adapter's notifyItemChanged(msg) returns the row position. The view scrolls only when
     * that row is the last one, so a grown last row stays fully in view.
     */
    private void notifyRefresh(final ICMMessage msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int position = chatAdapter.notifyItemChanged(msg);
                Logger.i("notify item change, refresh view, position = " + position);
                if (position == (chatAdapter.getItemCount()-1)) {
                    mView.scrollToBottom();
                }
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart and onStop work as a pair, starting and stopping both the hint timer and the
        // EventBus subscription.
        startTimer();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTimer();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showMoreView() {//显示右上角点击"显示设置Activity"
        Intent intent = new Intent(mContext,ICMSettingActivity.class);
        // The settings screen gets the current channel under "ICMChannel". Its answer returns
        // through onActivityResult.
        intent.putExtra("ICMChannel", mChannel);
        mView.launchActivityForResult(intent, ICMConstant.REQUEST_MORE_CHAT_CONFIG);
    }

    /**
     * Returns true when no messages are loaded.
     */
    public boolean isNull() {
        if (mMessages.size() > 0) {
            return false;
        } else {
            return true;
        }
    }

    //开始或结束编辑消息（1为编辑状态，0为普通状态）
    public void startEditMessage(boolean start){
        // Only changes each message's edit state and redraws. isEditState, which governs messages
        // added later, is set separately through editState.
        if (start) {
            if (null != mMessages && mMessages.size() > 0) {
                for (ICMMessage msg : mMessages) {
                    msg.setEditState(1);
                }
                chatAdapter.notifyDataSetChanged();
            }
        } else {
            if (null != mMessages && mMessages.size() > 0) {
                for (ICMMessage msg : mMessages) {
                    msg.setEditState(0);
                }
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    //是否全选
    public void isSelectAll(boolean all) {
        // Selects or deselects every loaded message and redraws. Nothing happens when the list is
        // empty.
        if (all) {
            if (null != mMessages && mMessages.size() > 0) {
                for (ICMMessage msg : mMessages) {
                    msg.setSelect(true);
                }
                chatAdapter.notifyDataSetChanged();
            }
        } else {
            if (null != mMessages && mMessages.size() > 0) {
                for (ICMMessage msg : mMessages) {
                    msg.setSelect(false);
                }
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    //是否有点中条件的信息
    public boolean haveSelected() {
        // Stops at the first selected message found.
        boolean have = false;
        if (null != mMessages && mMessages.size() > 0) {
            for (ICMMessage msg : mMessages) {
                if (msg.isSelect()) {
                    have = true;
                    break;
                }
            }
        }
        return have;
    }

    //删除所有选中的信息
    public void deleteMessage() {
        // Selected messages are gathered first and removed in a second loop, so mMessages is not
        // changed while it is being iterated.
        List<ICMMessage> selected = new ArrayList<>();
        ICMMessage lastSelected = null;
        if (null != mMessages && mMessages.size() > 0) {
            for (ICMMessage msg : mMessages) {
                if (msg.isSelect()) {
                    lastSelected = msg;
                    selected.add(lastSelected);
                }
            }
        }
        if (null != lastSelected && selected.size() > 0) {
            ICMMessageDB messageDB = new ICMMessageDB(mContext);
            for (ICMMessage msg : selected) {
                mMessages.remove(msg);
                // Each selected message is removed from both the in-memory list and the message
                // database.
                messageDB.delete(msg);
            }
        }
        // The redraw, leaving edit mode and clearing the selection happen even when nothing was
        // selected.
        chatAdapter.notifyDataSetChanged();
        mView.msgEdit(false);
        isSelectAll(false);
    }

    @Override
    public void showHintMessage() {
        // A hintIndex of -1 means no other channel has pending traffic.
        if (hintIndex >= 0) {
            switchChannel(hintIndex);
        }
    }

    @Override
    public void onActivityResult(Intent intent) {
        if (intent != null) {
            // The three extras are handled one by one. Closing the view does not stop the channel
            // or rename extras from being applied.
            boolean finish = intent.getBooleanExtra("FinishActivity",false);
            if (finish) {
                mView.killMyself();
            }

            ICMChannel channel = intent.getParcelableExtra("ICMChannel");
            if (channel != null) {
                switchChannel(channel);
            }

            String renameNewname = intent.getStringExtra("RenameNewname");
            if (!TextUtils.isEmpty(renameNewname)) {
                // The new name is paired with the member count of the current mChannel.
                String newText = String.format(mContext.getString(R.string.channel_x_count), renameNewname, mChannel.getCount());
                mView.setMainTitleText(newText);
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initData(Intent intent) {
        // The adapter shares mMessages directly, so the presenter's changes to the list are what
        // the adapter shows.
        chatAdapter = new ICMChatAdapter(mContext, mMessages);
        chatAdapter.setCallback(new ICMChatAdapter.ICallback() {
            @Override
            public void onClick(ICMMessage msg) {
                mModel.playMessage(msg);
            }

            @Override
            public void onTranslateClick(ICMMessage msg) {
                int ret = mModel.startTranslate(msg);
                // A return of 0 refreshes the row. Any other value shows the network error prompt.
                if (ret == 0) {
                    notifyRefresh(msg);
                } else {
                    mView.showMessage(mContext.getString(R.string.prompt_icm_net_error));
                }
            }

            @Override
            public void onItemChecked(int position) {
                // The row is marked only if some message is still unselected. Example: with 3
                // messages, 2 selected, checking the third gives uncheck = 1, so it is marked;
                // isAll then becomes true and the select-all box is ticked.
                int uncheck = 0;
                for (ICMMessage message : mMessages) {
                    if (!message.isSelect()) {
                        uncheck++;
                    }
                }
                if (uncheck > 0) {
                    mMessages.get(position).setSelect(true);
                    try {
                        chatAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                boolean isAll = true;
                for (ICMMessage message : mMessages) {
                    if (!message.isSelect()) {
                        isAll = false;
                    }
                }
                if (isAll) {
                    mView.allCheckSelect(true);
                }
            }

            @Override
            public void onItemDischecked(int position) {
                // The row is cleared only if something is selected. The select-all box is unticked
                // in every case.
                int checked = 0;
                for (ICMMessage message : mMessages) {
                    if (message.isSelect()) {
                        checked++;
                    }
                }
                if (checked > 0) {
                    mMessages.get(position).setSelect(false);
                    try {
                        chatAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mView.allCheckSelect(false);
            }
        });
        mView.setAdapter(chatAdapter);

        // The extra key is read exactly as spelled. An empty gid falls back to the parcelled
        // channel. An unknown gid shows a prompt, starts the "com.fenrorex.partner.Intercom"
        // action and closes this screen.
        String gid = intent.getStringExtra("ChanngelGid");
        if (TextUtils.isEmpty(gid)) {
            ICMChannel channel = intent.getParcelableExtra("ICMChannel");
            switchChannel(channel);
        } else {
            ICMChannel another = getChannel(gid);
            if (another != null) {
                switchChannel(another);
            } else {
                mView.showMessage(mContext.getString(R.string.icm_channel_noexist));
                mContext.startActivity(new Intent("com.fenrorex.partner.Intercom"));
                mView.killMyself();
            }
        }
    }

    /**
     * Linear search of the model's channels by gid. Channels with an empty gid are skipped, and
     * null is returned when none match.
     */
    private ICMChannel getChannel(String gid) {
        List<ICMChannel> channels = mModel.getChannels();
        int count = channels == null ? 0 : channels.size();
        if (count > 0) {
            for (ICMChannel channel : channels) {
                String target = channel.getGid();
                if (!TextUtils.isEmpty(target)) {
                    if (channel.getGid().equals(gid)) {
                        return channel;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void startRecognizer() {
        // The recognizer starts only when a network is available; otherwise the user gets an error
        // prompt.
        if (NetworkUtils.INSTANCE.hasNetwork(mContext)) {
            mModel.startRecognizer();
        }else {
            mView.showMessage(mContext.getString(R.string.prompt_network_error));
        }
        Logger.i("intercom, start recognizer");
    }

    @Override
    public void stopRecognizer() {
        mModel.stopRecognizer();
        Logger.i("intercom, stop recognizer");
    }

    @Override
    public void onLeftKeyDown() {
        // The left key moves to the previous channel and the right key to the next one.
        switchChannel(false);
    }

    @Override
    public void onRightKeyDown() {
        switchChannel(true);
    }

    /**
     * Fills the channel_x_count string with the name and the member count, then sets it as the
     * title.
     */
    private void setChannelName(String name, int count) {
        String text = String.format(mContext.getString(R.string.channel_x_count), name, count);
        mView.setMainTitleText(text);
    }

    /**
     * Looks up a channel by its channel index through ICMUtils. Does nothing when the model has no
     * channels or nothing matches.
     */
    private void switchChannel(int cindex) {
        List<ICMChannel> channels = mModel.getChannels();
        int size = channels == null ? 0 : channels.size();
        if (size > 0) {
            ICMChannel channel = ICMUtils.getChannelBy(channels, cindex);
            if (channel != null) {
                switchChannel(channel);
            }
        }
    }

    /**
     * Finds the current channel's place in the model list and moves one step. There is no wrap:
     * with 3 channels and the current one at position 2, next gives 3, which is not under 3, so
     * nothing changes. An unknown current channel also does nothing.
     */
    private void switchChannel(boolean next) {
        List<ICMChannel> channels = mModel.getChannels();
        int size = channels == null ? 0 : channels.size();
        int cindex = mChannel.getChannelIndex();
        int position = getChannelPosition(channels, cindex);
        if (position >= 0) {
            if (next) {
                position = position + 1;
            } else {
                position = position - 1;
            }
        } else {
            return;
        }
        if (position < size && position >= 0) {
            switchChannel(channels.get(position));
        }
    }

    private void switchChannel(ICMChannel channel) {
        if (channel != null) {
            // Copies into the existing mChannel so every holder of that instance sees the new
            // channel.
            mChannel.copy(channel);
            setChannelName(ICMUtils.getChannelName(mChannel), mChannel.getCount());
            int cIndex = channel.getChannelIndex();
            // Switching to the hinted channel clears the pending hint, and the timer then hides
            // the hint view.
            if (cIndex == hintIndex) {
                hintIndex = -1;
            }
            // The model is told last, after the title and hint state are up to date.
            mModel.setChannel(mChannel);
        }
    }

    /**
     * Returns the list position of the channel with this index, or -1 if none matches.
     */
    private int getChannelPosition(List<ICMChannel> channels, int cindex) {
        int position = -1;
        int size = channels == null ? 0 : channels.size();
        if (size > 0) {
            ICMChannel channel = null;
            for (int index = 0; index < size; index++ ) {
                channel = channels.get(index);
                if (channel.getChannelIndex() == cindex) {
                    position = index;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * EventBus subscriber. For the two playback events the content is cast to Long and taken as
     * the message id.
     */
    @Subscribe
    public void onEventBusMSG(ICMEventMSG msg) {
        Object object = msg.getContent();
        switch(msg.getSession()) {
            // 6: 开始播放
            case ICMConstant.EVENT_BUS_PLAY_STARTED:
                long beginId = (Long)object;
                setPlaying(beginId, true);
                break;

            // 7: 结束播放
            case ICMConstant.EVENT_BUS_PLAY_STOPED:
                long endId = (Long)object;
                setPlaying(endId, false);
                break;
            default:
                break;
        }
    }

    /**
     * Gives the matching message the new playing flag and forces every other message to not
     * playing. Only rows whose look changes are refreshed, so at most the target row ends up
     * marked as playing.
     */
    private void setPlaying(long mid, boolean playing) {
        int count = mMessages == null ? 0 : mMessages.size();
        if (count > 0) {
            for (int index = 0; index < count; index++) {
                ICMMessage message = mMessages.get(index);
                if (message == null) {
                    continue;
                }
                long id = message.getId();
                if (id == mid) {
                    message.setPlaying(playing);
                    notifyRefresh(message);
                } else {
                    if (message.isPlaying()) {
                        message.setPlaying(false);
                        notifyRefresh(message);
                    } else {
                        // This row was not playing, so no redraw is needed.
                        message.setPlaying(false);
                    }
                }
            }
        }
    }

    private Timer mTimer = null;
    private int hintIndex = -1;
    private boolean breathe = true;
    /**
     * Fires every 1000 ms after a 1000 ms delay on the Timer's own thread, not through mHandler.
     * Each tick swaps between two icons to make the hint blink.
     */
    private void startTimer() {
        // Cancelling first keeps a repeated onStart from leaving two timers running.
        stopTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (hintIndex >= 0) {
                    int icon;
                    if (breathe) {
                        icon = R.mipmap.icm_chat_msg_hinta;
                    } else {
                        icon = R.mipmap.icm_chat_msg_hintb;
                    }
                    breathe = !breathe;

                    if (mModel != null) {
                        List<ICMChannel> channels = mModel.getChannels();
                        ICMChannel channel = ICMUtils.getChannelBy(channels, hintIndex);
                        final String name = ICMUtils.getChannelName(channel);
                        if (!TextUtils.isEmpty(name)) {
                            mView.setHintView(icon, name);
                        }
                    }
                } else {
                    if (mView != null) {
                        mView.hideHintView();
                    }
                }
            }
        }, 1000, 1000);
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            // Cleared so the next startTimer makes a fresh Timer; a cancelled Timer cannot
            // schedule again.
            mTimer = null;
        }
    }

    /**
     * Finds a loaded message by unique id. Returns null for an empty id or when nothing matches.
     */
    private ICMMessage getMessage(String unique) {
        if (!TextUtils.isEmpty(unique)) {
            int count = mMessages == null ? 0 : mMessages.size();
            if (count > 0) {
                for (int index = 0; index < count; index++) {
                    ICMMessage message = mMessages.get(index);
                    if (message != null) {
                        if (unique.equals(message.getUniqueId())) {
                            return message;
                        }
                    }
                }
            }
        }
        return null;
    }
}
