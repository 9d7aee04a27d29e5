/*
 * Drives the chat screen: it holds the current channel and the message list shown by the chat
 * adapter, and it reacts to model callbacks, user actions and EventBus play events. Message list
 * changes and adapter notifications are posted through a Handler, so they run on the looper of the
 * thread that built the presenter. initContextView must run before any such post executes, because
 * the adapter is created there. onStart starts a one-second timer that flashes a hint for a
 * channel with pending messages (hintIndex) and registers with EventBus; onStop undoes both.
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
import com.fenrorex.intercom.database.ICMChannelDB;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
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
public class ICMChatPresenter extends BasePresenter<ICMChatContract.IICMChatModel, ICMChatContract.IICMChatView> implements ICMChatContract.IICMChatPresenter{
    /**
     * Null until initContextView creates it.
     */
    private ICMChatAdapter chatAdapter;
    /**
     * Tied to the looper of the thread that constructs the presenter; every post from a model
     * callback runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * switchChannel copies into this one object instead of replacing it, so the reference handed
     * to the model stays the same.
     */
    private ICMChannel mChannel;
    /**
     * Shared by reference with the adapter in initContextView, so every change here needs a
     * matching adapter notify call.
     */
    private List<ICMMessage> mMessages;

    @Inject
    Context mContext;

    @Inject
    public ICMChatPresenter(ICMChatContract.IICMChatModel model, ICMChatContract.IICMChatView view) {
        super(model, view);
        mChannel = new ICMChannel();
        mMessages = new ArrayList<ICMMessage>();
        // Registered once per presenter; onChannel updates the title directly, while message
        // callbacks go through the Handler.
        mModel.setCallback(new ICallback() {
            @Override
            public void onOtherMessage(int index) {
                // Only stored here; the hint timer reads it every second.
                hintIndex = index;
            }


            @Override
            public void onMessage(ICMMessage message) {
                addMessage(message);
            }

            @Override
            public void onMessages(List<ICMMessage> messages) {
                addMessages(messages);
            }

            @Override
            public void onChannel(ICMChannel channel) {
                setChannelName(ICMUtils.getChannelName(channel), channel.getCount());
            }

            @Override
            public void onReloadMessage() {
            }

            @Override
            public void onSendFailure(String msg) {
                if(mView != null)
                    mView.showMessage(msg);
            }

            @Override
            public void onTranslateMessage(int state, ICMMessage message) {
                if(message != null){
                    // The message is looked up in this list by uniqueId, so the row object the
                    // adapter holds is the one updated. The target is copied only when it is
                    // non-empty, but the translating flag is cleared either way.
                    ICMMessage icmMessage = getMessage(message.getUniqueId());
                    if(icmMessage != null){
                        String target = message.getTarget();
                        if(!TextUtils.isEmpty(target)){
                            icmMessage.setTarget(target);
                        }
                        icmMessage.setTranslating(false);
                        Logger.i("onTranlstate notify data set change. translating = " + icmMessage.isTranslating());
                        notifyRefresh(icmMessage);
                    }else{
                        Logger.w("onTranslate, ICMMessage is null");
                    }
                }
            }
        });
    }

    /**
     * Posts a single-row refresh; if that row is the last one, the view scrolls to the bottom.
     */
    private void notifyRefresh(final ICMMessage message){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int position = chatAdapter.notifyItemChanged(message);
                if(position == (chatAdapter.getItemCount() - 1)){
                    mView.scrollToBottom();
                }
            }
        });
    }

    private void addMessage(final ICMMessage message){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mMessages.add(message);
                // type 2 messages are kept in the list but not shown as a new item
                if(message.getMsgType() != ICMConstant.ICM_MSG_TYPE_TIME){
                    chatAdapter.notifyItemInserted(mMessages.size() - 1);
                    if(mView != null){
                        // Distance from the new last index to the bottom visible row. For example,
                        // 20 messages with row 16 at the bottom gives 19 - 16 = 3, which is under
                        // 6, so the view scrolls; a user reading further up is not moved.
                        int position = mMessages.size() - 1 - mView.getBottomMsgPosition();
                        if(position < 6)
                            mView.scrollToBottom();
                    }
                }
            }
        });
    }

    /**
     * Replaces the whole list: removal of every current adapter row is announced first, then the
     * new rows are inserted. A null list leaves the screen empty.
     */
    private void addMessages(final List<ICMMessage> messages){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int count = chatAdapter.getItemCount();
                mMessages.clear();
                chatAdapter.notifyItemRangeRemoved(0, count);
                if(messages != null){
                    mMessages.addAll(messages);
                    count = mMessages.size();
                    chatAdapter.notifyItemRangeInserted(0, count);
                    if(count > 0 && mView != null){
                        mView.scrollToBottom();
                    }

                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, which stops the timer and unregisters.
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
    public void showMoreView() {
        Intent intent = new Intent(mContext, ICMSettingActivity.class);
        // The settings screen gets the current channel, and its result may carry a channel to
        // switch to and a FinishActivity flag.
        intent.putExtra("ICMChannel", mChannel);
        // The result comes back through onActivityResult.
        mView.launchActivityForResult(intent, ICMConstant.REQUEST_MORE_CHAT_CONFIG);
    }

    @Override
    public void showHintMessage() {
        // A negative hintIndex means no hint is pending.
        if(hintIndex >= 0){
            switchChannel(hintIndex);
        }
    }

    @Override
    public void onActivityResult(Intent intent) {
        if(intent != null){
            boolean finish = intent.getBooleanExtra("FinishActivity", false);
            // Finishing does not skip the channel switch below; one result can do both.
            if(finish) mView.killMyself();
            ICMChannel channel = intent.getParcelableExtra("ICMChannel");
            if(channel != null) switchChannel(channel);
        }
    }

    @Override
    public void initContextView(Intent intent) {
        // The adapter reads mMessages directly, so later list edits show up after the matching
        // notify calls.
        chatAdapter = new ICMChatAdapter(mContext, mMessages);
        chatAdapter.setCallback(new ICMChatAdapter.ICallback() {
            @Override
            public void onClick(ICMMessage message) {
                mModel.playMessage(message);
            }

            @Override
            public void onTranslateClick(ICMMessage message) {
                int state = mModel.startTranslate(message);
                if(state == 0){
                    notifyRefresh(message);
                }else{
                    mView.showMessage(mContext.getString(R.string.prompt_icm_net_error));
                }
            }
        });
        mView.setAdapter(chatAdapter);
        String gid = intent.getStringExtra("ChanngelGid");
        if(TextUtils.isEmpty(gid)){
            ICMChannel channel = intent.getParcelableExtra("ICMChannel");
            // switchChannel ignores null, so a missing extra leaves the empty channel made in the
            // constructor.
            switchChannel(channel);
        }else{
            // When a gid is given, the channel comes from the database; if it is not found, the
            // user is told, another screen is started by its action and this one closes.
            ICMChannelDB db = new ICMChannelDB(mContext);
            ICMChannel channel = db.query(gid);
            if(channel != null) {
                switchChannel(channel);
            }
            else{
                mView.showMessage(mContext.getString(R.string.icm_channel_noexist));
                mContext.startActivity(new Intent("com.fenrorex.partner.Intercom"));
                mView.killMyself();
            }
        }
    }

    @Override
    public void startRecognizer() {
        // Without a network the recognizer is not started; the log line runs in both cases.
        if(NetworkUtils.INSTANCE.hasNetwork(mContext)){
            mModel.startRecognizer();
        }else{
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
        // Left and right keys step to the previous and next channel in the model's list order.
        switchChannel(false);
    }

    @Override
    public void onRightKeyDown() {
        switchChannel(true);
    }

    private void setChannelName(String name, int count){
        // The format string receives the channel name first and the count second.
        String text = String.format(mContext.getString(R.string.channel_x_count), name, count);
        mView.setMainTitleText(text);
    }
    /**
     * Finds the channel by its channel index through ICMUtils, not by list position; nothing
     * happens when the model has no channels.
     */
    private void switchChannel(int channelIndex){
        List<ICMChannel> channels = mModel.getChannels();
        int count = channels == null ? 0 : channels.size();
        if(count > 0){
            ICMChannel channel = ICMUtils.getChannelBy(channels, channelIndex);
            if(channel != null){
                switchChannel(channel);
            }
        }
    }
    /**
     * Moves one list position from the current channel. If the current channel is not in the list,
     * or the step runs off either end, nothing changes. For example, with 3 channels and the
     * current one at position 2, increase gives 3, which fails position < 3.
     */
    private void switchChannel(boolean increase){
        List<ICMChannel> channels = mModel.getChannels();
        int count = channels == null ? 0 : channels.size();
        int index = mChannel.getChannelIndex();
        int position = getChannelPosition(channels, index);
        if(position >= 0){
            position = increase ? ++position : --position;
            if(position < count && position >= 0){
                ICMChannel channel = channels.get(position);
                switchChannel(channel);
            }
        }
    }

    /**
     * Updates the title, clears the hint when the user lands on the hinted channel, then passes
     * the shared mChannel object to the model.
     */
    private void switchChannel(ICMChannel channel){
        if(channel != null){
            mChannel.copy(channel);
            setChannelName(ICMUtils.getChannelName(mChannel), mChannel.getCount());
            int index = channel.getChannelIndex();
            if(index == hintIndex) hintIndex = -1;
            mModel.setChannel(mChannel);
        }
    }

    /**
     * Linear search that returns the first position whose channel index matches, or -1 when there
     * is no match or the list is null or empty.
     */
    private int getChannelPosition(List<ICMChannel> channels, int channelIndex){
        int position = -1;
        int count = channels == null ? 0 : channels.size();
        if(count > 0){
            ICMChannel channel = null;
            for(int i = 0; i < count; i++){
                channel = channels.get(i);
                if(channel.getChannelIndex() == channelIndex){
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    @Subscribe
    public void onEventBusMSG(ICMEventMSG event){
        // The content is cast to long, so play events must carry a non-null Long message id; any
        // other session is ignored.
        Object content = event.getContent();
        switch (event.getSession()){
            case ICMConstant.EVENT_BUS_PLAY_STARTED :
                setPlaying((long)content, true);
                break;
            case ICMConstant.EVENT_BUS_PLAY_STOPED :
                setPlaying((long)content, false);
                break;
        }
    }

    /**
     * Every message with the given id gets the new state and is refreshed; every other message is
     * set to not playing, and it is refreshed only if it was playing before.
     */
    private void setPlaying(long id, boolean playing){
        int count = mMessages == null ? 0 : mMessages.size();
        if(count > 0){
            ICMMessage message;
            for(int i = 0; i < count; i++){
                message = mMessages.get(i);
                if(message != null){
                    if(message.getId() == id){
                        message.setPlaying(playing);
                        notifyRefresh(message);
                    }else if(message.isPlaying()){
                        message.setPlaying(false);
                        notifyRefresh(message);
                    }else{
                        message.setPlaying(false);
                    }
                }
            }
        }
    }

    private Timer mTimer = null;
    /**
     * Channel index with pending messages from another channel, or -1. It is written by the model
     * callback and switchChannel and read on the timer thread.
     */
    private int hintIndex = -1;

    /**
     * stopTimer runs first, so repeated starts leave a single timer. The task runs on the Timer's
     * own thread, not through mHandler, first at one second and then every second.
     */
    private void startTimer(){
        stopTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(hintIndex >= 0){
                    int resId;
                    // Alternates between the two hint images on each tick while a hint is pending,
                    // showing the hinted channel's name.
                    if(breathe){
                        resId = R.mipmap.icm_chat_msg_hinta;
                    }else{
                        resId = R.mipmap.icm_chat_msg_hintb;
                    }
                    breathe = !breathe;
                    if(mModel != null) {
                        ICMChannel channel = ICMUtils.getChannelBy(mModel.getChannels(), hintIndex);
                        String name = ICMUtils.getChannelName(channel);
                        if (!TextUtils.isEmpty(name)) {
                            mView.setHintView(resId, name);
                        }
                    }
                }else{
                    if(mView != null) mView.hideHintView();
                }
            }
        }, 1000, 1000);
    }

    /**
     * Chooses which hint image the next tick shows; it flips on every tick.
     */
    private boolean breathe = true;

    private void stopTimer(){
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Returns the first message in the list with an equal uniqueId, or null for an empty id or no
     * match.
     */
    private ICMMessage getMessage(String uniqueId){
        ICMMessage result = null;
        if(!TextUtils.isEmpty(uniqueId)){
            int count = mMessages == null ? 0 : mMessages.size();
            if(count > 0){
                ICMMessage message;
                for (int i = 0; i < count; i++) {
                    message = mMessages.get(i);
                    if (message != null && uniqueId.equals(message.getUniqueId())) {
                        result = message;
                        break;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void showMoreMessage() {
        boolean refresh = false;
        if(chatAdapter.getItemCount() > 0){
            ICMMessage lastMsg = chatAdapter.getItemAtPosition(0);
            if(lastMsg != null){
                List<ICMMessage> list = mModel.getMessages(lastMsg.getId(), 5);
                int size = list == null ? 0 : list.size();
                if(size > 0){
                    // Inserting from the back at index 0 keeps the returned order: for [a, b], b
                    // goes in first and then a, so the list starts a, b.
                    for(int i = size - 1; i >= 0; i--){
                        mMessages.add(0, list.get(i));
                    }
                    refresh = true;
                    chatAdapter.notifyItemRangeInserted(0, size);
                }
            }
        }
        // The prompt appears whenever nothing was added, including when the list is empty.
        if(!refresh){
            mView.showMessage(mContext.getString(R.string.prompt_no_more_msg));
        }
    }
}
