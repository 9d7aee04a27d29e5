/*
 * Shows a list of ICMMessage objects in a RecyclerView of chat rows, using each message's
 * getMsgType value as the view type to choose one of four row layouts. onCreateViewHolder inflates
 * that layout and builds a ChatViewHolder for the type, and onBindViewHolder calls only the
 * setters that belong to it. Bubble, translate and checkbox events from a holder are forwarded to
 * the ICallback given to setCallback, with check changes reported by row position. The list is
 * held by reference, so callers change it and then call notifyItemChanged or the usual
 * RecyclerView notify methods.
 */
package com.fenrorex.intercom.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.ICMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ICMChatAdapter extends RecyclerView.Adapter<ChatViewHolder> {
    /**
     * Compared with message.getEditState(); only EDIT_EDIT_STATE shows the select checkbox.
     */
    public static final int EDIT_COMMON_STATE   = 0x0000;
    public static final int EDIT_EDIT_STATE     = 0x0001;
    /**
     * The caller's own list, not a copy, so changes to it appear after the next notify call.
     */
    private             List<ICMMessage>mMeaages;
    private ICallback mCallback;
    private Context mContext;

    public ICMChatAdapter(Context context,List<ICMMessage> meaages) {
        this.mMeaages = meaages;
        mContext = context;
    }

    public interface ICallback{
        void onClick(ICMMessage message);
        void onTranslateClick(ICMMessage message);
        void onItemChecked(int pos);
        void onItemDischecked(int pos);
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ChatViewHolder holder = null;
        View view = null;
        // viewType comes from getItemViewType; for any value other than the four listed, no layout
        // is inflated and null is returned.
        switch (viewType) {
            case ICMConstant.ICM_MSG_TYPE_ONESELF:
                view = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.icm_msg_right_item, viewGroup, false);
                break;
            case ICMConstant.ICM_MSG_TYPE_OTHER:
                view = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.icm_msg_left_item, viewGroup, false);
                break;
            case ICMConstant.ICM_MSG_TYPE_TIME:
                view = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.icm_msg_time_item, viewGroup, false);
                break;
            case ICMConstant.ICM_MSG_TYPE_RENAME:
                view = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.icm_msg_rename_item, viewGroup, false);
                break;
        }
        if (view != null) {
            holder = new ChatViewHolder(view, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ChatViewHolder viewHolder, final int position) {
        // A null list or a null entry leaves the holder as it was last bound.
        ICMMessage message = mMeaages != null ? mMeaages.get(position) : null;
        if (message != null) {
            switch (getItemViewType(position)) {
                case ICMConstant.ICM_MSG_TYPE_ONESELF:
                    viewHolder.setUserId(message.getSerialNumber());
                    // Only media-type audio can show the running animation; other audio types
                    // always show the off icon.
                    if(message.getAudioType() == ICMConstant.AUDIO_TYPE_MEDIA){
                        if (message.isPlaying()) {
                            viewHolder.setPlayAnim(true, R.drawable.icm_right_play_anim);
                        } else {
                            viewHolder.setPlayAnim(false, R.mipmap.icm_right_play_off);
                        }
                    }else{
                        viewHolder.setPlayAnim(false, R.mipmap.icm_right_play_off);
                    }

                    if (message.getEditState() == EDIT_EDIT_STATE) {
                        viewHolder.showSelectEdit(true);
                    } else {
                        viewHolder.showSelectEdit(false);
                    }
                    // Setting the checkbox here does not fire onItemChecked, because the holder
                    // ignores changes that are not presses.
                    if (message.isSelect()) {
                        viewHolder.selectMessage(true);
                    } else {
                        viewHolder.selectMessage(false);
                    }

                    // A new Callback is made on every bind and replaces the one left on a recycled
                    // holder.
                    viewHolder.setCallback(message, new ChatViewHolder.Callback() {
                        @Override
                        public void onMessageClick(ICMMessage message) {
                            if(mCallback != null){
                                mCallback.onClick(message);
                            }
                        }

                        // Own messages have no translate icon, so nothing can trigger this.
                        @Override
                        public void onTranslateClick(ICMMessage message) {

                        }

                        @Override
                        public void onSelectClick(CompoundButton compoundButton, boolean isChecked) {
                            // Reports the position given to this bind, not one looked up again at
                            // click time.
                            if (isChecked) {
                                if (null != mCallback) mCallback.onItemChecked(position);
                            } else {
                                if (null != mCallback) mCallback.onItemDischecked(position);
                            }
                        }
                    });

                    viewHolder.setDuration(message.getDuration());
                    break;
                case ICMConstant.ICM_MSG_TYPE_OTHER:
                    viewHolder.setUserId(message.getSerialNumber());
                    if (message.isPlaying()) {
                        viewHolder.setPlayAnim(true, R.drawable.icm_play_anim);
                    } else {
                        viewHolder.setPlayAnim(false, R.mipmap.icm_play_off);
                    }
                    viewHolder.setDuration(message.getDuration());
                    String content = message.getTarget();
                    // Three states: while translating, show the spinner; with no target text, hide
                    // the translate area; otherwise show the translated text.
                    if (message.isTranslating()) {
                        viewHolder.showTranslate(true);
                    } else {
                        if (TextUtils.isEmpty(content)) {
                            viewHolder.showTranslate(false);
                        } else {
                            viewHolder.setMsgText(content);
                        }

                    }
                    if(message.getEditState() == EDIT_EDIT_STATE){
                        viewHolder.showSelectEdit(true);
                    }else{
                        viewHolder.showSelectEdit(false);
                    }
                    if(message.isSelect()){
                        viewHolder.selectMessage(true);
                    }else{
                        viewHolder.selectMessage(false);
                    }

                    viewHolder.setCallback(message, new ChatViewHolder.Callback() {
                        @Override
                        public void onMessageClick(ICMMessage message) {
                            if(mCallback != null){
                                mCallback.onClick(message);
                            }
                        }

                        @Override
                        public void onTranslateClick(ICMMessage message) {
                           if(mCallback != null){
                               mCallback.onTranslateClick(message);
                           }
                        }

                        @Override
                        public void onSelectClick(CompoundButton compoundButton, boolean isChecked) {
                            if(isChecked){
                                if(null != mCallback)  mCallback.onItemChecked(position);
                            }else{
                                if(null != mCallback)  mCallback.onItemDischecked(position);
                            }
                        }
                    });
                    break;
                case ICMConstant.ICM_MSG_TYPE_TIME:
                    // Formats as month-day and hour:minute, joined by a no-break space, using the
                    // device's locale and time zone.
                    viewHolder.setMsgTime(getFormatClock(message.getSendTime()));
                    break;
                case ICMConstant.ICM_MSG_TYPE_RENAME:
                    // The message's source field holds the new group name, which fills the rename
                    // template.
                    viewHolder.setRenameInfo(getRenameInfo(message.getSource()));
                    viewHolder.setRenameTime(getFormatClock(message.getSendTime()));
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mMeaages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The message type doubles as the view type, so it must be one of the four constants
        // handled in onCreateViewHolder.
        return mMeaages.get(position).getMsgType();
    }

    /**
     * Finds the message with ICMUtils.getItemAt and redraws only that row. If the result is
     * negative, the whole list is redrawn instead. The position is returned so the caller can tell
     * which case happened.
     */
    public int notifyItemChanged(ICMMessage message) {
        int pos = ICMUtils.getItemAt(mMeaages, message);
        if (pos >= 0) {
            notifyItemChanged(pos);
        } else {
            notifyDataSetChanged();
        }
        return pos;
    }

    public void setCallback(ICallback callback){
        mCallback = callback;
    }

    public ICMMessage getItemAtPosition(int pos){
        return mMeaages!=null?mMeaages.get(pos):null;
    }

    private String getFormatClock(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd\u00a0HH:mm", Locale.getDefault());
        return  sdf.format(new Date(time));
    }

    private String getRenameInfo(String newName){
        // The template resource must have one string placeholder, which newName fills.
        return String.format(mContext.getString(R.string.icm_room_rename_info1),newName);
    }
}
