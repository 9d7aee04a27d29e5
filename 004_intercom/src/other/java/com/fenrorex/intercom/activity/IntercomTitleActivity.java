/*
 * Abstract base activity that manages a shared title bar and routes key presses through a
 * LongKeyHandler. onCreate sets the status bar colour and creates the handler. dispatchKeyEvent
 * offers every event to that handler before normal dispatch, so it relies on onCreate having run
 * first. The title-bar helpers look up views by common resource ids and do nothing when the
 * current layout lacks that id. Setting an image or text also makes its view visible, while the
 * *Visiable helpers switch between VISIBLE and GONE.
 */
package com.fenrorex.intercom.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.common.utils.LongKeyHandler;
import com.fenrorex.common.utils.StatusBarCompat;
import com.fenrorex.intercom.R;
import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.mvp.IPresenter;

public abstract class IntercomTitleActivity<P extends IPresenter> extends BaseActivity<P> {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusbarColor(R.color.activity_title_bg_color);
        // The handler is anonymous: an intercom long press is ignored here, and a dialogue long
        // press calls jumpToDialogue on this same handler.
        keyHandler = new LongKeyHandler(this) {
            @Override
            public void onIntercomLongPressed() {

            }

            @Override
            public void onDialogueLongPressed() {
                keyHandler.jumpToDialogue();
            }

        };
    }

    /**
     * id is a colour resource id, resolved through getResources().getColor, not an ARGB value; a
     * layout without title_layout is left unchanged.
     */
    public void setTitlebarBg(int id){
        View title = findViewById(com.fenrorex.common.R.id.title_layout);
        if(title != null){
            title.setBackgroundColor(getResources().getColor(id));
        }
    }
    /**
     * color is likewise a resource id that is resolved first and then passed to StatusBarCompat.
     */
    public void setStatusbarColor(int color){
        StatusBarCompat.compat(this, getResources().getColor(color));
    }

    public void leftImageVisiable(boolean visiable){
        setViewVisiable(com.fenrorex.common.R.id.title_left_image , visiable);
    }

    public void rightImageVisiable(boolean visiable){
        setViewVisiable(com.fenrorex.common.R.id.title_right_image , visiable);
    }
    public void leftTextVisiable(boolean visiable){
        setViewVisiable(com.fenrorex.common.R.id.title_left_text , visiable);
    }

    public void rightTextVisiable(boolean visiable){
        setViewVisiable(com.fenrorex.common.R.id.title_right_text , visiable);
    }
    public void titleTextVisiable(boolean visiable){
        setViewVisiable(com.fenrorex.common.R.id.title_text , visiable);
    }

    /**
     * false maps to GONE rather than INVISIBLE, so a hidden item gives up its space in the title
     * bar.
     */
    public void setViewVisiable(int viewId , boolean visiable){
        View view = findViewById(viewId);
        if(view != null){
            view.setVisibility(visiable ? View.VISIBLE : View.GONE);
        }
    }

    private LongKeyHandler keyHandler;

    /**
     * Makes the view visible before it attaches the listener and image, so calling this on a
     * hidden title image shows it again.
     */
    private void setImageView(int viewId , int resId , View.OnClickListener listener){
        ImageView imageView = findViewById(viewId);
        if(imageView != null){
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(listener);
            imageView.setImageResource(resId);
        }
    }

    public void setLeftImage(int resId , View.OnClickListener listener){
        setImageView(com.fenrorex.common.R.id.title_left_image , resId ,listener);
    }

    /**
     * The default click action finishes the activity, which is why setLeftIamgeBack only needs to
     * supply the back icon.
     */
    public void setLeftImage(int resId){
        setLeftImage(resId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setLeftIamgeBack(){
        setLeftImage(com.fenrorex.common.R.drawable.activity_title_back_icon);
    }

    public void setRightImage(int resId , View.OnClickListener listener){
        setImageView(com.fenrorex.common.R.id.title_right_image , resId ,listener);
    }

    /**
     * The one-argument right variant also defaults to finishing the activity on click.
     */
    public void setRightImage(int resId){
        setRightImage(resId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * The view is forced visible before the text is set, so an empty string still shows an empty
     * view rather than hiding it.
     */
    public void setViewText(int viewId , String text){
        TextView textView = findViewById(viewId);
        if(textView != null){
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    public void setTitleText(String text){
        setViewText(com.fenrorex.common.R.id.title_text , text);
    }

    /**
     * The resource overloads resolve the string with getString and delegate, so they share the
     * visibility behaviour of the String versions.
     */
    public void setTitleText(int resId){
        setTitleText(getString(resId));
    }

    public void setLeftText(String text){
        setViewText(com.fenrorex.common.R.id.title_left_text , text);
    }

    public void setLeftText(int resId){
        setLeftText(getString(resId));
    }

    public void setRightText(String  text){
        setViewText(com.fenrorex.common.R.id.title_right_text , text);
    }

    public void setRightText(int resId){
        setRightText(getString(resId));
    }


    /**
     * If the LongKeyHandler reports the event as handled, super never sees it; otherwise normal
     * dispatch continues.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return keyHandler.handler(event) || super.dispatchKeyEvent(event);
    }
}
