/*
 * Turns a list of TeamICMMessage into chat rows, picking one of three layouts from each message's
 * getMsgType, so onCreateViewHolder and getItemViewType agree on the holder kind. The list is kept
 * by reference, so the owner edits it and then calls one of the notify methods. Binding sets the
 * play icon, duration and translation state. It also wires a per-row ChatViewHolder.Callback that
 * forwards clicks to the adapter-level ICallback registered through setCallback; while no
 * ICallback is set, clicks are ignored.
 */
package com.fenrorex.intercom.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.TeamICMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ICMChatAdapter extends RecyclerView.Adapter<ChatViewHolder> {


    /**
     * Assigned directly from the constructor argument.
     */
    private List<TeamICMMessage> messages;
    private ICallback mCallback;

    public ICMChatAdapter(Context context, List<TeamICMMessage> datas) {
        this.messages = datas;
    }


    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatViewHolder holder = null;
        View view = null;
        // viewType is a message's getMsgType value; each known kind inflates its own layout
        // without attaching it, leaving that to the RecyclerView.
        switch (viewType) {
            case ICMConstant.ICM_MSG_TYPE_OTHER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.icm_msg_left_item, parent, false);
                break;
            case ICMConstant.ICM_MSG_TYPE_ONESELF:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.icm_msg_right_item, parent, false);
                break;
            case ICMConstant.ICM_MSG_TYPE_TIME:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.icm_msg_time_item, parent, false);
                break;
        }
        if (view != null) {
            holder = new ChatViewHolder(view, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, final int position) {
        TeamICMMessage message = messages != null ? messages.get(position) : null;
        if (message != null) {
            // The view type decides which setters run, matching the views the holder looked up for
            // that same type.
            switch (getItemViewType(position)) {
                case ICMConstant.ICM_MSG_TYPE_ONESELF:
                    holder.setUserId(message.getSerialNumber());
                    // Only media-type audio that is currently playing gets the animated icon; any
                    // other audio type, or a stopped message, shows a static icon.
                    if (message.getAudioType() == ICMConstant.AUDIO_TYPE_MEDIA)
                        if (message.isPlaying()) {
                            holder.setPlayAnim(true, R.drawable.icm_right_play_anim);
                        } else {
                            holder.setPlayAnim(false, R.mipmap.icm_right_playing_3);
                        }
                    else {
                        holder.setPlayAnim(false, R.mipmap.icm_right_playing_3);
                    }
                    // The own-message row has no translate button, so onTranslateClick is left
                    // empty.
                    holder.setCallback(message, new ChatViewHolder.Callback() {
                        @Override
                        public void onMessageClick(TeamICMMessage message) {
                            if (mCallback != null) {
                                mCallback.onClick(message);
                            }

                        }

                        @Override
                        public void onTranslateClick(TeamICMMessage message) {

                        }
                    });
                    holder.setDuration(message.getDuration());
                    break;
                case ICMConstant.ICM_MSG_TYPE_OTHER:
                    holder.setUserId(message.getSerialNumber());
                    if (message.getAudioType() == ICMConstant.AUDIO_TYPE_MEDIA) {
                        if (message.isPlaying())
                            holder.setPlayAnim(true, R.drawable.icm_play_anim);
                        else {
                            holder.setPlayAnim(false, R.mipmap.icm_playing_3);
                        }
                    } else {
                        holder.setPlayAnim(false, R.mipmap.icm_playing_3);
                    }
                    holder.setDuration(message.getDuration());


                    String text = message.getTarget();
                    // There are three translation states: a pending translation shows the spinner,
                    // no translated text hides the area, and non-empty target text is displayed.
                    if (message.isTranslating()) {
                        holder.showTranslate(true);
                    } else {
                        //显示翻译文字
                        if (TextUtils.isEmpty(text)) {
                            holder.showTranslate(false);
                        } else {
                            holder.setMsgText(text);
                        }

                    }
                    holder.setCallback(message, new ChatViewHolder.Callback() {


                        @Override
                        public void onTranslateClick(TeamICMMessage message) {
                            if (mCallback != null) {
                                mCallback.onTranslateClick(message);
                            }
                        }

                        @Override
                        public void onMessageClick(TeamICMMessage message) {
                            if (mCallback != null) {
                                mCallback.onClick(message);
                            }
                        }
                    });
                    break;
                case ICMConstant.ICM_MSG_TYPE_TIME:
                    holder.setMsgTime(getFormatClock(message.getSendTime()));
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getMsgType();
    }

    /**
     * Finds the message's position with ICMUtils.getItemAt and refreshes just that row; a negative
     * index makes it refresh the whole list instead. The index is returned so the caller can act
     * on the same position.
     */
    public int notifyItemChanged(TeamICMMessage message) {
        int index = ICMUtils.getItemAt(messages, message);
        if (index >= 0) {
            notifyItemChanged(index);
        } else {
            notifyDataSetChanged();
        }
        return index;
    }

    public interface ICallback {

        void onClick(TeamICMMessage message);

        void onTranslateClick(TeamICMMessage message);

    }

    public void setCallback(ICallback callback) {
        mCallback = callback;
    }


    /**
     * Returns null only when the list is null; an out-of-range position throws, as List.get does.
     */
    public TeamICMMessage getItemAtPosition(int position) {
        return messages != null ? messages.get(position) : null;
    }


    /**
     * Formats epoch milliseconds in the default time zone as month-day and 24-hour time joined by
     * a non-breaking space, so 14:07 on 5 March becomes "03-05 14:07" and date and time stay on
     * one line. A new formatter is built on each call, so no SimpleDateFormat instance is shared.
     */
    private String getFormatClock(long dateLong) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd\u00a0HH:mm", Locale.getDefault());
        return sdf.format(new Date(dateLong));
    }

}
