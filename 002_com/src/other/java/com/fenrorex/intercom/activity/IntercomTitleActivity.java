/*
 * Base activity for intercom screens that share a title bar, giving subclasses helpers to show,
 * hide, fill and click-wire the bar's views. onCreate tints the status bar with the title
 * background colour and creates the long-key handler that dispatchKeyEvent consults first. Each
 * helper finds its view by a fixed id in whatever layout the subclass set, so the content view
 * must be set before calling them. Most helpers do nothing when the view is absent, while the
 * weight, marquee, title-size and checkbox setters use the view directly. Setting an image, text
 * or listener also makes that view visible.
 */
package com.fenrorex.intercom.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrorex.common.utils.CommonLongKeyHandler;
import com.fenrorex.common.utils.StatusBarCompat;
import com.fenrorex.intercom.R;
import com.fenrorex.universal.mvp.IPresenter;

/**
 * talk title基类
 */
public abstract class IntercomTitleActivity<P extends IPresenter> extends IntercomBaseSwipeActivity<P> {
    /**
     * Created in onCreate; dispatchKeyEvent calls it on every key event, so it must exist before
     * key input arrives.
     */
    private CommonLongKeyHandler keyHandler;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusbarColor(R.color.activity_title_bg_color);
        keyHandler = new CommonLongKeyHandler(this);
    }

    /**
     * 设置标题栏颜色
     *
     * @param coloId
     */
    public void setTitlebarBg(int coloId) {
        View layout = findViewById(R.id.title_layout);
        if (layout != null) {
            // getResources().getColor takes a colour resource id, not a packed ARGB value, so pass
            // R.color entries here and to setStatusbarColor.
            layout.setBackgroundColor(getResources().getColor(coloId));
        }
    }

    public void setStatusbarColor(int coloId) {
        StatusBarCompat.compat(this, getResources().getColor(coloId));
    }

    /**
     * 图片标题栏最左边imgview可见
     *
     * @param visiable
     */
    public void leftImageVisiable(boolean visiable) {
        setViewVisiable(R.id.title_left_image, visiable);
    }

    /**
     * 图片标题栏最右边imgview可见
     *
     * @param visiable
     */
    public void rightImageVisiable(boolean visiable) {
        setViewVisiable(R.id.title_right_image, visiable);
    }

    /**
     * 图片标题栏最左边textview可见
     *
     * @param visiable
     */
    public void leftTextVisiable(boolean visiable) {
        setViewVisiable(R.id.title_left_text, visiable);
    }

    /**
     * 图片标题栏最右边textview可见
     *
     * @param visiable
     */
    public void rightTextVisiable(boolean visiable) {
        setViewVisiable(R.id.title_right_text, visiable);
    }

    public void titleTextVisiable(boolean visiable) {
        setViewVisiable(R.id.title_text, visiable);
    }

    public void rightSecondImageVisible(boolean visible) {
        setViewVisiable(R.id.title_right_image_two, visible);
    }

    public void rightThirdImageVisible(boolean visible) {
        setViewVisiable(R.id.title_right_image_three, visible);

    }

    public void commonLayoutVisible(boolean visible) {
        setViewVisiable(R.id.rl_intercom_common_layout, visible);
    }

    public void editLayoutVisible(boolean visible) {
        setViewVisiable(R.id.rl_intercom_edit_layout, visible);
    }

    /**
     * 设置view是否可见
     *
     * @param id
     * @param visiable
     */
    public void setViewVisiable(int id, boolean visiable) {
        View v = findViewById(id);
        if (v != null) {
            // Hidden views use GONE, not INVISIBLE, so they give up their space in the title bar
            // and the weighted areas beside them reflow.
            v.setVisibility(visiable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置标题栏左边响应区域比例
     *
     * @param weight
     */
    public void setLeftLayoutWeight(float weight) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.linear_left);
        // Width 0 with a weight lets the parent LinearLayout split the bar by weight ratio: left
        // 1, center 2, right 1 gives the center half the width. The params type assumes the view's
        // parent is a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
        layout.setLayoutParams(params);
    }

    /**
     * 设置标题栏中间响应区域比例
     *
     * @param weight
     */
    public void setCenterLayoutWeight(float weight) {
        TextView layout = (TextView) findViewById(R.id.title_text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, weight);
        layout.setLayoutParams(params);
    }

    /**
     * 设置标题栏右边响应区域比例
     *
     * @param weight
     */
    public void setRightLayoutWeight(float weight) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_right_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
        layout.setLayoutParams(params);
    }

    /**
     * Shared by the right-side image setters: makes the ImageView visible, attaches the click
     * listener, then sets the drawable; a missing view is skipped.
     */
    private void setImageView(int id, int imageResid, View.OnClickListener listener) {
        ImageView view = (ImageView) findViewById(id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(listener);
            view.setImageResource(imageResid);
        }
    }

    /**
     * 标题跑马灯效果，当文字超过最大限制
     */
    public void setTitleMarqueen() {
        TextView tv_title = (TextView) findViewById(R.id.title_text);
        // A TextView marquee only scrolls while the view is selected or focused, so selecting it
        // starts scrolling when the layout sets marquee ellipsizing.
        tv_title.setSelected(true);
    }

    /**
     * Unlike setImageView it keeps the drawable from the layout and only reveals the view and
     * attaches the listener.
     */
    private void setClick(int id, View.OnClickListener listener) {
        ImageView view = (ImageView) findViewById(id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(listener);
        }
    }

    private void setCheck(int id, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox view = (CheckBox) findViewById(id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnCheckedChangeListener(listener);
        }
    }



    /**
     * 标题栏最右边添加图标，带图标管理事件
     *
     * @param imageResId
     * @param listener
     */
    public void setRightImage(int imageResId, View.OnClickListener listener) {
        setImageView(R.id.title_right_image, imageResId, listener);
    }

    /**
     * 标题栏最右边添加图标，默认关闭当前页面
     *
     * @param imageResid
     */
    public void setRightImage(int imageResid) {
        // The default listener closes the current screen with finish().
        setRightImage(imageResid, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 标题栏右第二边添加图标，带图标管理事件
     */
    public void setRightSecondImage(int imageResId, View.OnClickListener listener) {
        setImageView(R.id.title_right_image_two, imageResId, listener);
    }

    /**
     * 标题栏最右第三边添加图标，带图标管理事件
     */
    public void setRightThirdImage(int imageResId, View.OnClickListener listener) {
        setImageView(R.id.title_right_image_three, imageResId, listener);
    }


    public void setDeleteClick(View.OnClickListener listener) {
        setClick(R.id.iv_intercom_message_delete, listener);
    }

    public void setEditClick(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        setCheck(R.id.cb_picture_tans_header_check, checkedChangeListener);
    }

    public void setCheckboxSelect(boolean isSelect) {
        CheckBox view = (CheckBox) findViewById(R.id.cb_picture_tans_header_check);
        // setChecked notifies the listener attached through setEditClick whenever the state
        // actually changes, so this call also runs that listener's logic.
        view.setChecked(isSelect);
    }

    /**
     * Besides the text, it forces the view visible, so setTitleText, setLeftText and setRightText
     * also reveal a view hidden earlier by the visibility helpers.
     */
    public void setViewText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    public void setTitleText(String text) {
        setViewText(R.id.title_text, text);
    }

    public void setTitleSize(float titleSize) {
        TextView tv_title = (TextView) findViewById(R.id.title_text);
        // setTextSize(float) takes the value in scaled pixels (sp).
        tv_title.setTextSize(titleSize);
    }


    public void setTitleText(int textResid) {
        // Resource overloads resolve the string with getString and then follow the same path as
        // the String versions.
        setTitleText(getString(textResid));
    }

    public void setLeftText(String text) {
        setViewText(R.id.title_left_text, text);
    }

    public void setLeftText(int textResid) {
        setLeftText(getString(textResid));
    }

    public void setRightText(String text) {
        setViewText(R.id.title_right_text, text);
    }

    public void setRightText(int textResid) {
        setRightText(getString(textResid));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The handler gets the event first; when it returns true the event is consumed and the
        // default dispatch never runs.
        return keyHandler.handler(event) || super.dispatchKeyEvent(event);
    }
}
