/*
 * Holds the views of one chat row and fills them for one of three row kinds: a timestamp, an own
 * voice message, or a received voice message with a translation area. The constructor looks up
 * only the views that the given kind's layout contains, so each setter may only be called on a
 * holder whose kind has that view. Clicks go to a Callback together with the message stored by
 * setCallback. That method must be called on every bind so a recycled holder reports its current
 * message.
 */
package com.fenrorex.intercom.view;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.entity.TeamICMMessage;

public class ChatViewHolder extends RecyclerView.ViewHolder {

    /**
     * Views not looked up for the holder's kind stay null; for a time row only msgTime is set.
     */
    private TextView userId;
    private TextView msgText;
    private TextView msgTime;
    private TextView duration;
    private ImageView playAnim;
    private ImageView translate;
    private ImageView loadding;
    private View msgLayout;
    private View divide;
    private View translateLayout;
    /**
     * Pixel sizes read from dimension resources in the constructor; minWidth and maxWidth bound
     * the bubble, and maxTextWidth caps the translated text.
     */
    private int minWidth;
    private int maxWidth;
    /**
     * Duration, in the units passed to setDuration, at which the bubble reaches maxWidth; longer
     * messages are not drawn any wider.
     */
    private static final int MAX_SHOW_DURATION = 20;
    private int maxTextWidth;
    /**
     * Replaced on each setCallback; the click listeners read it when clicked, not when created, so
     * they follow the holder's latest binding.
     */
    private TeamICMMessage mMessage;
    private Callback mCallback;

    public void setCallback(TeamICMMessage message, Callback callback) {
        mMessage = message;
        mCallback = callback;
    }

    interface Callback {
        void onMessageClick(TeamICMMessage message);

        void onTranslateClick(TeamICMMessage message);

    }

    public ChatViewHolder(View itemView, final int msgType) {
        super(itemView);
        minWidth = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.icm_chat_msg_min_width);
        maxWidth = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.icm_chat_layout_max_width);
        maxTextWidth = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.icm_chat_msg_max_width);
        // 2: time item, 0: own message, 1: received message with translation
        if (msgType == ICMConstant.ICM_MSG_TYPE_TIME) {
            msgTime = itemView.findViewById(R.id.msg_time);
        } else if (msgType == ICMConstant.ICM_MSG_TYPE_ONESELF) {
            userId = itemView.findViewById(R.id.msg_user_id);
            msgText = itemView.findViewById(R.id.msg_text);
            duration = itemView.findViewById(R.id.msg_duration);
            playAnim = itemView.findViewById(R.id.msg_play_icon);
            msgLayout = itemView.findViewById(R.id.msg_layout);
            msgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null)
                        mCallback.onMessageClick(mMessage);
                }
            });

        } else if (msgType == ICMConstant.ICM_MSG_TYPE_OTHER) {
            userId = itemView.findViewById(R.id.msg_user_id);
            msgText = itemView.findViewById(R.id.msg_text);
            duration = itemView.findViewById(R.id.msg_duration);
            playAnim = itemView.findViewById(R.id.msg_play_icon);
            divide = itemView.findViewById(R.id.msg_divide);
            translateLayout = itemView.findViewById(R.id.msg_translate_layout);
            loadding = itemView.findViewById(R.id.msg_logding);
            translate = itemView.findViewById(R.id.msg_translate);
            msgLayout = itemView.findViewById(R.id.msg_layout);
            msgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null)
                        mCallback.onMessageClick(mMessage);
                }
            });
            // Only the received layout has a translate button, so only that kind can raise
            // onTranslateClick.
            translate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null)
                        mCallback.onTranslateClick(mMessage);
                }
            });

        }
    }

    public void setUserId(String text) {
        userId.setText(text);
    }

    public void setMsgTime(String text) {
        msgTime.setText(text);
    }

    /**
     * true shows the divider, translation area and spinner; false hides the divider and area. Both
     * branches hide msgText, so the text only becomes visible through setMsgText. This needs a
     * received-message holder, since divide and translateLayout are null for the other kinds.
     */
    public void showTranslate(boolean loadding) {
        if (loadding) {
            divide.setVisibility(View.VISIBLE);
            translateLayout.setVisibility(View.VISIBLE);
            this.loadding.setVisibility(View.VISIBLE);
            msgText.setVisibility(View.GONE);
        } else {
            divide.setVisibility(View.GONE);
            translateLayout.setVisibility(View.GONE);
            this.loadding.setVisibility(View.VISIBLE);
            msgText.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses showTranslate(true) to reveal the translation area, then swaps the spinner for the
     * text, which wraps at maxTextWidth.
     */
    public void setMsgText(String text) {
        showTranslate(true);
        this.loadding.setVisibility(View.GONE);
        msgText.setVisibility(View.VISIBLE);
        msgText.setMaxWidth(maxTextWidth);
        msgText.setText(text);
    }

    public void showLoadding(boolean loadding) {
        showTranslate(loadding);
    }

    public void setDuration(int duration) {
        int width;
        // Width grows linearly with duration and is clamped to [minWidth, maxWidth]. Multiplying
        // before dividing keeps integer precision: with maxWidth 400 and duration 5, 5 * 400 / 20
        // gives 100, whereas 5 / 20 * 400 would give 0; if minWidth were 120 the result would
        // become 120.
        if (duration >= MAX_SHOW_DURATION) {
            width = maxWidth;
        } else {
            width = duration * maxWidth / MAX_SHOW_DURATION;
            if (width < minWidth) {
                width = minWidth;
            }
        }
        // Shown as the number followed by an apostrophe, so 7 becomes "7'".
        String realDurationText = duration + "'";
        msgLayout.setMinimumWidth(width);
        this.duration.setText(realDurationText);
    }

    public void setPlayAnim(boolean play, int res) {
        if (!play) {
            // A running animation is stopped before its drawable is replaced.
            Drawable anim = playAnim.getDrawable();
            if (anim instanceof AnimationDrawable && ((AnimationDrawable) anim).isRunning()) {
                ((AnimationDrawable) anim).stop();
            }
        }
        playAnim.setImageResource(res);

        if (play) {
            // Read after setImageResource because only then does the ImageView hold the new
            // drawable; it animates only if res is an animation-list resource.
            Drawable anim = playAnim.getDrawable();
            if (anim instanceof AnimationDrawable && !((AnimationDrawable) anim).isRunning()) {
                ((AnimationDrawable) anim).start();
            }
        }
    }
}
