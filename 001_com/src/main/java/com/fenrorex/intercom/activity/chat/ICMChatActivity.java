/*
 * Intercom chat screen in an MVP setup. setupActivityComponent has Dagger inject ICMChatPresenter
 * with a module holding this view. initData wires the views and listeners, then asks the presenter
 * to initialize from the launching intent. After that, the presenter drives the screen through the
 * view callbacks, most of which post to the UI thread so they can be called from any thread.
 * Holding the device's intercom key starts speech recognition and releasing it stops it.
 * Pull-to-refresh goes through a weakly referenced Handler to page in more messages, and a scroll
 * listener records the last visible row for getBottomMsgPosition.
 */
package com.fenrorex.intercom.activity.chat;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.view.CatchLinearLayoutManager;
import com.fenrorex.langcommon.entity.Device;
import com.fenrorex.universal.dagger.component.AppComponent;

import java.lang.ref.WeakReference;

public class ICMChatActivity extends IntercomTitleActivity<ICMChatPresenter> implements ICMChatContract.IICMChatView, View.OnClickListener {


    /**
     * Message code sent by the refresh listener and handled by MyHandler to load more messages.
     */
    private static final int MSG_REFRESH_VIEW = 0x18;
    private TextView msgHintView;                           //消息提示信息
    private View volumeAnimLayout;                          //音量动画布局
    private ImageView animView;
    private RecyclerView chatListView;
    /**
     * Stays -1 until initData reads the device's intercom key code; dispatchKeyEvent compares
     * every key against it.
     */
    private int IntercomKey = -1;
    private MyHandler myHandler;                            //消息分发
    private SwipeRefreshLayout swipeLayout;                 //下拉刷新布局的控件
    private TextView titleView;
    private ImageView moreView;
    private EditText editContent;


    /**
     * The refresh spinner is stopped as soon as the presenter call returns, not when any
     * asynchronous load would finish.
     */
    private void showMoreMessage() {
        mPresenter.showMoreMessage();
        swipeLayout.setRefreshing(false);
    }


    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.icm_chat_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        IntercomKey = Device.build().getKEY_INTERCOM();
        myHandler = new MyHandler(this);
        msgHintView = findViewById(R.id.intercom_msg_hint);
        volumeAnimLayout = findViewById(R.id.intercom_anim_layout);
        animView = findViewById(R.id.icm_anim_view);
        chatListView = findViewById(R.id.icm_chat_list);
        swipeLayout = findViewById(R.id.swipe_layout);
        titleView = findViewById(R.id.tv_title);
        moreView = findViewById(R.id.img_right);
        moreView.setOnClickListener(this);
        findViewById(R.id.linear_left).setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new CatchLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatListView.setLayoutManager(linearLayoutManager);
        chatListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                    // Updated only on scroll state changes, not on each onScrolled.
                    // getBottomMsgPosition therefore reports the last visible row as of the latest
                    // state change, or 0 before any scroll.
                    lastShowPosition = layoutManager.findLastVisibleItemPosition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // A zero change duration makes item updates redraw in place instead of cross-fading.
        chatListView.getItemAnimator().setChangeDuration(0);
        msgHintView.setOnClickListener(this);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh goes through the handler's message queue instead of running inline
                // in the listener.
                myHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
            }
        });
        // Runs after every view and listener above is bound, so the presenter's callbacks find
        // them. The edit box below is bound afterwards.
        mPresenter.initContextView(getIntent());
        setLeftIamgeBack();

        editContent = findViewById(R.id.edit_content);
        editContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Returning false leaves the editor action to the default handling.
                return false;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance re-runs presenter setup with the new intent, so it reflects what that
        // intent asks for.
        if (mPresenter != null)
            mPresenter.initContextView(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the handler is enough for cleanup, because MyHandler holds the activity only
        // weakly.
        myHandler = null;
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // Builds the Dagger component with a module that receives the application context and this
        // view, then injects this activity's fields.
        DaggerICMChatComponent.builder().appComponent(appComponent)
                .iCMChatModule(new ICMChatModule(getApplicationContext(), this)).build().inject(this);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onClick(View v) {
        // Hint banner shows the hint message, the left area closes the screen, and the right icon
        // opens the presenter's more view.
        int id = v.getId();
        if (id == R.id.intercom_msg_hint) {
            mPresenter.showHintMessage();
        } else if (id == R.id.linear_left) {
            finish();
        } else if (id == R.id.img_right) {
            mPresenter.showMoreView();
        }
    }

    @Override
    public void setHintView(final int backResId, final String text) {
        // Posted to the UI thread because the presenter may call this from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                msgHintView.setVisibility(View.VISIBLE);
                msgHintView.setText(text);
                msgHintView.setBackgroundResource(backResId);
            }
        });

    }

    @Override
    public void hideHintView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                msgHintView.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void setMainTitleText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls the override below, which writes to titleView directly.
                setTitleText(text);
            }
        });
    }

    @Override
    public void setTitleText(String text) {
        // Overrides the base String setter, so the base setTitleText(int) also ends up here.
        titleView.setText(text);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        chatListView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only the settings request code with RESULT_OK reaches the presenter; cancelled results are
            // dropped.
            if (requestCode == ICMConstant.REQUEST_MORE_CHAT_CONFIG) {
                mPresenter.onActivityResult(data);
            }
        }
    }

    @Override
    public int getBottomMsgPosition() {
        // The row recorded by the scroll listener, not a fresh query, so it can lag behind the
        // list until the next scroll state change.
        return lastShowPosition;
    }

    /**
     * scroll to the last message
     */
    @Override
    public void scrollToBottom() {
        try {
            if (chatListView != null) {
                // For example, 1 item gives lastPosition 0 and no scroll, and an empty list gives
                // -1. An exception such as one from an unset adapter is caught and printed.
                int lastPosition = chatListView.getAdapter().getItemCount() - 1;
                if (lastPosition > 0) {
                    chatListView.smoothScrollToPosition(lastPosition);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scrollToPosition(int idx) {
        if (chatListView != null) {
            int allCount = chatListView.getAdapter().getItemCount();
            // An index at or beyond the item count is ignored. With 10 items, idx 10 does not
            // scroll.
            if (idx < allCount) {
                chatListView.smoothScrollToPosition(idx);
            }
        }
    }

    /**
     * 分发事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();

        // The intercom key is consumed on both press and release and returns true, so the base
        // class's long-key handler and WPS check never see it.
        if (keyCode == IntercomKey) {
            if (action == KeyEvent.ACTION_DOWN) {
                // Trace: the first ACTION_DOWN finds keyOkAction -1 and starts recognition.
                // Repeated ACTION_DOWN events while the key is held match the stored 0 and are
                // skipped. ACTION_UP stores 1, so the next press starts again.
                if (keyOkAction != action) {
                    showVolumeAnim();
                    mPresenter.startRecognizer();
                }
                keyOkAction = action;
            } else if (action == KeyEvent.ACTION_UP) {
                hideVolumeAnim();
                mPresenter.stopRecognizer();
                keyOkAction = action;
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    // last action of the intercom key, so key repeats don't restart recognition
    private int keyOkAction = -1;

    private void showVolumeAnim() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                volumeAnimLayout.setVisibility(View.VISIBLE);
                // Assumes the image's drawable is an AnimationDrawable; start and stop run on the
                // UI thread with the layout change.
                AnimationDrawable animationDrawable = (AnimationDrawable) animView.getDrawable();
                animationDrawable.start();
            }
        });
    }

    private void hideVolumeAnim() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                volumeAnimLayout.setVisibility(View.GONE);
                AnimationDrawable animationDrawable = (AnimationDrawable) animView.getDrawable();
                animationDrawable.stop();
            }
        });
    }


    /**
     * Written only by the scroll listener in initData.
     */
    private int lastShowPosition = 0;

    /**
     * 消息处理
     */
    private static class MyHandler extends Handler {
        /**
         * Weak reference, so messages still queued after the activity is destroyed do not keep it
         * reachable.
         */
        private WeakReference<ICMChatActivity> mWeak;

        public MyHandler(ICMChatActivity activity) {
            mWeak = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_VIEW:
                    ICMChatActivity activity = mWeak.get();
                    // If the activity is already collected, the refresh message is dropped.
                    if (activity != null) {
                        activity.showMoreMessage();
                    }
                    break;
            }
        }
    }
}
