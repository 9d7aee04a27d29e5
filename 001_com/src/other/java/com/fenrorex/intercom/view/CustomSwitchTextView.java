/*
 * Rotates a list of channels through a vertical text switcher, showing a prefixed group name every
 * two seconds and reporting the shown channel on tap. A Timer thread posts messages to a Handler,
 * which calls updateTextSwitcher on the thread that created the view. setResource and
 * updateTextSwitcher both lock the channel list. Calling setResource starts the rotation;
 * detaching stops it and a later reattach restarts it from the first channel.
 */
package com.fenrorex.intercom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.entity.ICMChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomSwitchTextView extends TextSwitcher implements ViewSwitcher.ViewFactory  {
    private Context mContext; // 上下文对象
    /**
     * The view's own copy of the caller's channels; it is cleared and refilled but never replaced,
     * so it stays the same lock object.
     */
    private List<ICMChannel> reArrayList = new ArrayList<>();
    /**
     * Index of the channel the next tick shows; wraps to 0 after the last one.
     */
    private int resIndex = 0;
    private int mTextSize = 16;// 字体大小
    private int mTextColor = Color.parseColor("#000000");// 字体颜色
    private Timer timer;
    private final int UPDATE_TEXTSWITCHER = 1;

    private int timerStartAgainCount = 0;
    /**
     * Set on detach so that only a reattach that follows a detach restarts the rotation, not the
     * first attach.
     */
    private boolean detached = false;
    public CustomSwitchTextView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CustomSwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        // 设置TextSwitcher的ViewFactory来生成TextView实例，
        // 该TextView实例用于显示每次填入到TextSwitcher的字符串
        // 换句话说：我们要用TextSwitcher显示什么内容，由该TextView实例来控制
        setFactory(this);
        // 设置文字进入动画效果
        setInAnimation(getContext(), R.anim.intercom_module_vertical_in);
        // 文字退出动画效果
        setOutAnimation(getContext(), R.anim.intercom_module_vertical_out);

        timer = new Timer();

        setClickable(true);
        // The listener gets the view's tag, which setResource and updateTextSwitcher keep equal to
        // the channel whose name is shown.
        setOnClickListener(v->{if (mListener != null){mListener.onClick(getTag());}});
    }

    /**
     * Only posts a message, because the text change itself has to run on the Handler's thread, not
     * the Timer thread.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = UPDATE_TEXTSWITCHER;
            handler.sendMessage(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TEXTSWITCHER:
                    updateTextSwitcher();
                    break;

                default:
                    break;
            }
        }
    };

    // 为字符赋值，即将要显示的内容(字符串string)
    public void setResource(List<ICMChannel> reArrayList) {
        synchronized (this.reArrayList){
            // Null or empty input leaves the current list and rotation as they are.
            if (reArrayList == null || reArrayList.size() == 0){
                return;
            }
            this.reArrayList.clear();
            this.reArrayList.addAll(reArrayList);
            resIndex = 0;
            // A TimerTask that was already scheduled or cancelled cannot be scheduled again, and a
            // cancelled Timer accepts no tasks, so both are replaced before scheduling.
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = UPDATE_TEXTSWITCHER;
                        handler.sendMessage(msg);
                    }
                };
            }
            if (timer != null) {
                timer.cancel();
                timer = new Timer();
            }
            setText(mContext.getString(R.string.intercom_module_new_message)+this.reArrayList.get(0).getGname());
            setTag(this.reArrayList.get(0));
            // The first tick runs at delay 0, then one every 2000 ms.
            timer.schedule(timerTask, 0, 2000);
        }
    }

    public void updateTextSwitcher() {
        synchronized (reArrayList){
            // With a single channel, the text set by setResource stays and is not animated again.
            if (reArrayList.size() <= 1){
                return;
            }
            if (reArrayList != null && reArrayList.size() > 0) {
                // Post-increment shows the current index and then advances; with three channels
                // the ticks show 0, 1 and 2, after which resIndex reaches 3 and wraps to 0.
                int index = resIndex++;
                setText(mContext.getString(R.string.intercom_module_new_message)+reArrayList.get(index).getGname());
                setTag(reArrayList.get(index));
                if (resIndex > reArrayList.size() - 1) {
                    resIndex = 0;
                }
            }
        }
    }

    // 为字符赋值，即将要显示的内容(字符string)
    public void setText(CharSequence text) {
        // The text goes onto the hidden view, and showNext then animates it in with the in and out
        // animations set in init.
        final TextView t = (TextView) getNextView();// 例如：mNextView.setText("第11条新消息");
        t.setText(text);

        // The cast holds because TextSwitcher is a FrameLayout, so its children carry FrameLayout
        // params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) t.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        t.setLayoutParams(layoutParams);

        // Size and color are applied again on every change, so the setters take effect from the
        // next text shown.
        t.setTextSize(mTextSize);
        t.setTextColor(mTextColor);

        showNext();// 显示下一个View(mNextView)即显示mNextView里设置的内容
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the rotation again, from the first item, after onDetachedFromWindow stopped it.
        if (detached && reArrayList.size() > 0) setResource(new ArrayList<>(reArrayList));
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer thread would otherwise keep posting and hold this view and its context.
        detached = true;
        timer.cancel();
        handler.removeMessages(UPDATE_TEXTSWITCHER);
    }

    @Override
    public View makeView() {
        // 为TextSwitcher创建用于显示字符串的TextView
        return new TextView(getContext());
    }

    // 文字大小
    public void setmTextSize(int mTextSize) {
        this.mTextSize = mTextSize;
    }

    // 文字颜色
    public void setmTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }

    private OnClickListener mListener;
    public void setmListener(OnClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Receives the tag of the shown channel, an ICMChannel, or null before any setResource.
     */
    public interface OnClickListener {
        void onClick(Object tag);
    }
}
