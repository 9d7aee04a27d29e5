/*
 * Holds the views of one chat list row and fills them for one of four row kinds: a time stamp, a
 * rename notice, an own voice message, or another member's voice message with a translation area.
 * The constructor looks up only the views of its kind, so the other kinds' fields stay null and
 * the adapter must call only the setters that match. Clicks on the bubble, the translate icon and
 * the select checkbox go to a Callback together with the message stored by setCallback.
 * setDuration sizes the bubble by clip length, and setPlayAnim swaps the play icon and starts or
 * stops its animation.
 */
package com.fenrorex.intercom.view;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.entity.ICMMessage;

public class ChatViewHolder extends RecyclerView.ViewHolder {
    /**
     * Clips of this many seconds or more get the widest bubble.
     */
    private static final int MAX_SHOW_DURATION = 20;
    private CheckBox cbSelect;
    private TextView msgText;
    private TextView userId;
    private TextView duration;
    private View msgLayout;
    private View divide;
    private View translateLayout;
    private ImageView loadding;
    private ImageView translate;
    private TextView msgTime;
    private TextView renameInfo;
    private TextView renameTime;
    private ImageView playAnim;
    private int minWidth;
    private int maxWidth;
    private int maxTextWidth;
    /**
     * Read by the click handlers at click time, so they report whichever message was bound last.
     */
    private ICMMessage mMessage;


    interface Callback {
        void onMessageClick(ICMMessage message);

        void onTranslateClick(ICMMessage message);

        void onSelectClick(CompoundButton compoundButton, boolean isChecked);
    }

    private Callback mCallback;

    /**
     * Must be called on each bind, because a recycled holder would otherwise report the previous
     * message to the previous callback.
     */
    public void setCallback(ICMMessage message, Callback callback) {
        mMessage = message;
        this.mCallback = callback;
    }

    public ChatViewHolder(View itemView, int msgType) {
        super(itemView);
        // Pixel sizes are read once per holder and reused on every bind.
        minWidth = itemView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.icm_chat_msg_min_width);
        maxWidth = itemView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.icm_chat_layout_max_width);
        maxTextWidth = itemView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.icm_chat_msg_max_width);
        if (msgType == ICMConstant.ICM_MSG_TYPE_TIME) {
            msgTime = itemView.findViewById(R.id.msg_time);
        } else if (msgType == ICMConstant.ICM_MSG_TYPE_RENAME) {
            renameInfo = itemView.findViewById(R.id.msg_rename_info);
            renameTime = itemView.findViewById(R.id.msg_rename_time);
        } else if (msgType == ICMConstant.ICM_MSG_TYPE_ONESELF) {
            userId = itemView.findViewById(R.id.msg_user_id);
            msgText = itemView.findViewById(R.id.msg_text);
            duration = itemView.findViewById(R.id.msg_duration);
            playAnim = itemView.findViewById(R.id.msg_play_icon);
            cbSelect = itemView.findViewById(R.id.msg_cb_select);
            msgLayout = itemView.findViewById(R.id.msg_layout);
            cbSelect.setOnCheckedChangeListener(null);
            msgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCallback != null) {
                        mCallback.onMessageClick(mMessage);
                    }
                }
            });
            cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // only react to changes made by the user, not by binding
                    if (!buttonView.isPressed()) return;
                    // Forwards only the new checked state; the adapter's callback supplies the row
                    // position.
                    if (null != mCallback) mCallback.onSelectClick(buttonView, isChecked);
                }
            });
        } else if (msgType == ICMConstant.ICM_MSG_TYPE_OTHER) {
            userId = itemView.findViewById(R.id.msg_user_id);
            msgText = itemView.findViewById(R.id.msg_text);
            duration = itemView.findViewById(R.id.msg_duration);
            playAnim = itemView.findViewById(R.id.msg_play_icon);
            cbSelect = itemView.findViewById(R.id.msg_cb_select);
            divide = itemView.findViewById(R.id.msg_divide);
            translateLayout = itemView.findViewById(R.id.msg_translate_layout);
            loadding = itemView.findViewById(R.id.msg_logding);
            translate = itemView.findViewById(R.id.msg_translate);
            msgLayout = itemView.findViewById(R.id.msg_layout);
            cbSelect.setOnCheckedChangeListener(null);
            msgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCallback != null) {
                        mCallback.onMessageClick(mMessage);
                    }
                }
            });
            translate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onTranslateClick(mMessage);
                    }
                }
            });
            cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // only react to changes made by the user, not by binding
                    if (!buttonView.isPressed()) return;
                    if (null != mCallback) mCallback.onSelectClick(buttonView, isChecked);
                }
            });
        }
    }

    public void setUserId(String userName) {
        userId.setText(userName);
    }

    public void setMsgTime(String time) {
        msgTime.setText(time);
    }

    public void setRenameInfo(String info) {
        renameInfo.setText(info);
    }

    public void setRenameTime(String time) {
        renameTime.setText(time);
    }

    public void showTranslate(boolean show) {

        // Shows the translate area with its loading spinner and hides the text; setMsgText then
        // swaps the spinner for the text.
        if (show) {
            divide.setVisibility(View.VISIBLE);
            translateLayout.setVisibility(View.VISIBLE);
            loadding.setVisibility(View.VISIBLE);
            msgText.setVisibility(View.GONE);
        } else {
            // Hides the divider and the translate area, so the row shows only the voice bubble.
            divide.setVisibility(View.GONE);
            translateLayout.setVisibility(View.GONE);
            loadding.setVisibility(View.VISIBLE);
            msgText.setVisibility(View.GONE);
        }
    }

    public void showSelectEdit(boolean isVisible) {
        if (isVisible) {
            cbSelect.setVisibility(View.VISIBLE);
        } else {
            cbSelect.setVisibility(View.GONE);
        }
    }

    /**
     * A setChecked call here is not a press, so the checkbox listener returns early and the
     * Callback is not told.
     */
    public void selectMessage(boolean isSelect) {
        if (isSelect) {
            cbSelect.setChecked(true);
        } else {
            cbSelect.setChecked(false);
        }
    }

    public void setMsgText(String text) {
        // Makes the divider and translate area visible first, then the next two lines swap the
        // spinner for the text.
        showTranslate(true);
        loadding.setVisibility(View.GONE);
        msgText.setVisibility(View.VISIBLE);
        msgText.setMaxWidth(maxTextWidth);
        msgText.setText(text);
    }

    public void showLoadding(boolean show) {
        showTranslate(show);
    }

    public void setDuration(int second) {
        int width;
        // Example with maxWidth 200: 25 s gives 200, and 10 s gives 10 * 200 / 20 = 100. Then 0 s,
        // or any negative value, gives 0 or less and is raised to minWidth. Multiplying before
        // dividing keeps integer precision, and since second stays below 20 in this branch the
        // product cannot overflow.
        if (second >= MAX_SHOW_DURATION) {
            width = maxWidth;
        } else {
            // bubble width grows with the duration, clamped to [minWidth, maxWidth]
            width = second * maxWidth / MAX_SHOW_DURATION;
            if (width < minWidth) {
                width = minWidth;
            }
        }
        // A 7-second clip is shown as "7'".
        String showTime = second + "'";
        // Sets only a minimum, so longer content can still widen the bubble.
        msgLayout.setMinimumWidth(width);
        duration.setText(showTime);
    }


    public void setPlayAnim(boolean start, int res) {
        // A running animation is stopped before its drawable is replaced.
        if (!start) {
            Drawable animationDrawable = playAnim.getDrawable();
            if (animationDrawable instanceof AnimationDrawable) {
                if (((AnimationDrawable) animationDrawable).isRunning()) {
                    ((AnimationDrawable) animationDrawable).stop();
                }
            }
        }
        // res may be an animation list or a plain image; only an AnimationDrawable is started
        // below.
        playAnim.setImageResource(res);
        if (start) {
            Drawable animationDrawable = playAnim.getDrawable();
            if (animationDrawable instanceof AnimationDrawable) {
                // Skips start when the animation already runs, so rebinding a playing row does not
                // restart it.
                if (!((AnimationDrawable) animationDrawable).isRunning()) {
                    ((AnimationDrawable) animationDrawable).start();
                }
            }
        }
    }
}
