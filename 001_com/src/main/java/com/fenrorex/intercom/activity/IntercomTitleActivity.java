/*
 * Base activity for intercom screens that adds title-bar helpers and shared hardware-key handling
 * to BaseActivity. onCreate tints the status bar and builds a LongKeyHandler. dispatchKeyEvent
 * then passes every key event to that handler before the activity sees it, and starts hotspot WPS
 * when the device's hot key goes down. Most title setters for strings and resource ids funnel into
 * String overloads that subclasses override; ICMChatActivity overrides setTitleText this way.
 * needJastJumpIntercom lets a subclass stop the intercom long press from jumping.
 */
package com.fenrorex.intercom.activity;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.intercom.R;
import com.fenrorex.langcommon.entity.Device;
import com.fenrorex.langcommon.util.LongKeyHandler;
import com.fenrorex.langcommon.util.StatusBarCompat;
import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.mvp.IPresenter;
import com.fenrorex.universal.utils.WPSUtils;

public abstract class IntercomTitleActivity<P extends IPresenter> extends BaseActivity<P> {

    public void setTitlebarBg(int colorid) {
    }

    /**
     * 设置沉浸式颜色
     *
     * @param colorId
     */
    public void setStatusbarColor(int colorId) {
        // colorId is a color resource id, resolved to an actual color value before it is handed to
        // StatusBarCompat.
        StatusBarCompat.compat(this, getResources().getColor(colorId));
    }

    /**
     * An id with no view in the current layout is ignored. false uses GONE, so the view also gives
     * up its layout space.
     */
    public void setViewVisiable(int viewId, boolean visiable) {
        View v = findViewById(viewId);
        if (v != null)
            v.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * Makes the image visible before binding the listener and drawable, so a hidden title icon
     * appears once it is configured. A missing view is skipped.
     */
    private void setImageView(@IdRes int viewId, @DrawableRes int resid, View.OnClickListener l) {
        ImageView img = findViewById(viewId);
        if (img != null) {
            img.setVisibility(View.VISIBLE);
            img.setOnClickListener(l);
            img.setImageResource(resid);
        }
    }

    public void setLeftImage(@DrawableRes int resid, View.OnClickListener l) {
    }


    /**
     * 设置左侧担担图标 默认点击事件为关闭当前的Activity
     *
     * @param resid
     */
    public void setLeftImage(@DrawableRes int resid) {
        // The default listener closes this activity. A subclass that overrides the two-argument
        // form receives this listener.
        setLeftImage(resid, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setLeftIamgeBack() {
    }

    public void setMouiLeftIamgeBack() {
        // Uses the shared back arrow from the common library with the finish-on-click default.
        setLeftImage(com.fenrorex.langcommon.R.drawable.common_back);
    }


    public void setRightImage(@DrawableRes int resid, View.OnClickListener l) {
    }


    /**
     * 设置右侧图标 默认点击事件为关闭当前的Activity
     *
     * @param resid
     */
    public void setRightImage(@DrawableRes int resid) {

        // Same default as setLeftImage(int): clicking the icon finishes the activity.
        setRightImage(resid, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The text view is shown before its text is set, so a title view that starts hidden appears
     * once given text. An id that is not in the layout is ignored.
     */
    public void setViewText(@IdRes int viewID, String text) {
        TextView tv = findViewById(viewID);
        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    /**
     * 设置标题
     *
     * @param text
     */
    public void setTitleText(String text) {
    }

    public void setMouiTitleText(String text) {
        // Both Moui and MOUI variants write to the same tv_title id from the common library.
        setViewText(com.fenrorex.langcommon.R.id.tv_title, text);
    }

    public void setMOUITitleText(String text) {
        setViewText(com.fenrorex.langcommon.R.id.tv_title, text);
    }




    public void setTitleText(@StringRes int resid) {
        // Resolves the string resource and routes it through setTitleText(String), so a subclass
        // override of that method also receives resource-based titles.
        setTitleText(getString(resid));
    }

    /**
     * 设置左侧的文本
     *
     * @param text
     */
    public void setLeftText(String text) {

    }

    /**
     * 设置左侧的文本
     */
    public void setLeftText(@StringRes int resid) {
        // Resolves the resource and defers to the String overload, which subclasses may override.
        setLeftText(getString(resid));
    }

    /**
     * 设置右侧的文本
     */
    public void setRightText(String text) {
    }


    /**
     * 设置右侧的文本
     *
     * @param resid
     */
    public void setRightText(@StringRes int resid) {
        setRightText(getString(resid));
    }

    /**
     * Created in onCreate; dispatchKeyEvent calls into it for every key event, so it must be set
     * first.
     */
    private LongKeyHandler keyHandler;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The long-key handler sees every event first so it can track presses. The event counts as
        // consumed if either it or the default dispatch handles it.
        boolean handle = keyHandler.handler(event);
        // Only the hot key's ACTION_DOWN starts WPS. The event still continues to the handler
        // result and the default dispatch.
        if (event.getKeyCode() == Device.build().getKEY_HOT() && event.getAction() == KeyEvent.ACTION_DOWN) {
            WPSUtils.INSTANCE.startHotspotWPS(this, true); //进行WPS连接
        }
        return handle || super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏默认背景色
        setStatusbarColor(R.color.intercom_color_title_bg);
        // The intercom long press jumps only while needJastJumpIntercom is true. The dialogue long
        // press always jumps.
        keyHandler = new LongKeyHandler(this) {
            @Override
            public void onIntercomLongPressed() {
                if (needJastJumpIntercom) {
                    keyHandler.jumpToIntercom();
                }
            }

            @Override
            public void onDialogueLongPressed() {
                keyHandler.jumpToDialogue();
            }


        };
    }

    /**
     * Defaults to true. A subclass passes false to setNeedJastJumpIntercom to keep the intercom
     * long press from leaving its screen.
     */
    private boolean needJastJumpIntercom = true;

    public void setNeedJastJumpIntercom(boolean needJastJumpIntercom) {
        this.needJastJumpIntercom = needJastJumpIntercom;
    }
}
