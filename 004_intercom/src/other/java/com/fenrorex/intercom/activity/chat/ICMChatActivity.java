/*
 * Chat screen that implements the chat view contract. setupActivityComponent injects the
 * presenter. initData finds the views, installs the listeners and passes the launch intent to the
 * presenter, which then drives the list through setAdapter, the scroll methods and the hint
 * methods. Holding the intercom key shows a volume animation and starts recognition, and releasing
 * the key hides it and stops recognition. Pull-to-refresh posts a message to a static handler,
 * which asks the presenter for more messages. View callbacks that touch widgets post their work
 * with runOnUiThread, so they can be called from any thread.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.common.Device;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.view.CatchLinearLayoutManager;
import com.fenrorex.universal.dagger.component.AppComponent;

import java.lang.ref.WeakReference;

public class ICMChatActivity extends IntercomTitleActivity<ICMChatPresenter> implements ICMChatContract.IICMChatView, View.OnClickListener {

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }


    private ImageView moreItemView;
    private TextView msgHintView;
    private RecyclerView chatListView;
    private ImageView animView;

    /**
     * Static and holding only a weak reference, so a queued message does not keep a finished
     * activity reachable; if the activity is gone, the message is dropped.
     */
    private static class MyHandler extends Handler {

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
                    if (activity != null) {
                        activity.showMoreMessage();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Only the refresh message uses this code, so its value just needs to differ from other what
     * codes sent to this handler.
     */
    private static final int MSG_REFRESH_VIEW = 0x18;
    private SwipeRefreshLayout swipeLayout;
    private MyHandler myHandler;
    /**
     * Last visible item index, refreshed when the scroll state changes and read by
     * getBottomMsgPosition; it stays 0 until the first scroll-state change.
     */
    private int lastShowPosition = 0;

    /**
     * Asks the presenter for more messages and then ends the pull-to-refresh spinner that
     * onRefresh started.
     */
    private void showMoreMessage() {
        mPresenter.showMoreMessage();
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // The module receives the application context and this activity as the chat view; inject
        // then sets mPresenter, which initData needs later.
        DaggerICMChatComponent.builder()
                .appComponent(appComponent)
                .iCMChatModule(new ICMChatModule(getApplicationContext(), this))
                .build()
                .inject(this);
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.icm_chat_activity;
    }

    private View volumeAnimLayout;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Key code of the hardware intercom button, compared in dispatchKeyEvent; until this runs
        // it holds -1.
        IntercomKey = Device.build().getKEY_INTERCOM();
        myHandler = new MyHandler(this);
        msgHintView = findViewById(R.id.intercom_msg_hint);
        moreItemView = findViewById(R.id.intercom_more);
        volumeAnimLayout = findViewById(R.id.intercom_anim_layout);
        animView = findViewById(R.id.icm_anim_view);
        chatListView = findViewById(R.id.icm_chat_list);
        swipeLayout = findViewById(R.id.swipe_layout);
        CatchLinearLayoutManager llm = new CatchLinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        chatListView.setLayoutManager(llm);
        chatListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    // Reading the position only on state changes, not in onScrolled, means it
                    // updates once per gesture rather than on every scrolled pixel.
                    lastShowPosition = linearManager.findLastVisibleItemPosition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // A zero change duration makes item updates redraw in place instead of playing the default
        // change animation.
        chatListView.getItemAnimator().setChangeDuration(0);
        msgHintView.setOnClickListener(this);
        moreItemView.setOnClickListener(this);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The handler runs showMoreMessage on a later pass of the main looper instead of
                // inside the refresh callback.
                myHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
            }
        });

        // Called after every view and listener is set up, so any view callback the presenter makes
        // during setup finds its widgets.
        mPresenter.initContextView(getIntent());
        // Both the title image and the rt_title_left area close the screen.
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.rt_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the handler reference when the activity is destroyed.
        myHandler = null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.intercom_more) {
            mPresenter.showMoreView();
        } else if (id == R.id.intercom_msg_hint) {
            mPresenter.showHintMessage();
        }
    }

    @Override
    public void setHintView(final int backResId, final String text) {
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
                setTitleText(text);
            }
        });
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        chatListView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the more-chat-config request reach the presenter; every
        // other result is ignored here.
        if (resultCode == RESULT_OK && requestCode == ICMConstant.REQUEST_MORE_CHAT_CONFIG) {
            mPresenter.onActivityResult(data);
        }
    }

    @Override
    public int getBottomMsgPosition() {
        return lastShowPosition;
    }

    @Override
    public void scrollToBottom() {
        try {
            if (chatListView != null) {
                // count is the last index, and the list scrolls only when it exists beyond 0: with
                // 5 items it scrolls to 4, but with 1 item count is 0 and nothing happens. Any
                // exception, such as a missing adapter, is printed and swallowed.
                int count = chatListView.getAdapter().getItemCount() - 1;
                if (count > 0)
                    chatListView.smoothScrollToPosition(count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (chatListView != null) {
            // Only the upper bound is checked, and there is no catch here, so the adapter must
            // already be set.
            int count = chatListView.getAdapter().getItemCount();
            if (position < count)
                chatListView.smoothScrollToPosition(position);
        }
    }

    private static final String ACTION_INTERCOM = "com.lolaage.keyEvent";
    private static final String EXTRA_EVENT = "Lolaage_TAG_keyCode";
    private int IntercomKey = -1;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Trace: the first DOWN (keyOkAction -1) starts recognition and stores DOWN, repeated
        // DOWNs are skipped, UP stops recognition and stores UP, and the next DOWN starts again.
        // Every intercom event is consumed, so it never reaches the parent's LongKeyHandler.
        if (keyCode == IntercomKey) {
            if (action == KeyEvent.ACTION_DOWN) {
                // start recognizing only on the first down event, not on key repeats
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
        }


        // Every other key goes to IntercomTitleActivity.dispatchKeyEvent, where the LongKeyHandler
        // sees it first.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Last intercom key action handled; starting at -1 lets the very first DOWN trigger
     * recognition.
     */
    private int keyOkAction = -1;

    private static final String KEY_UP = "up";
    private static final String KEY_DOWN = "down";

    /**
     * animView's drawable must be an AnimationDrawable for the cast to succeed; the work is posted
     * to the UI thread.
     */
    private void showVolumeAnim() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                volumeAnimLayout.setVisibility(View.VISIBLE);
                final AnimationDrawable drawable = (AnimationDrawable) animView.getDrawable();
                drawable.start();
            }
        });
    }

    private void hideVolumeAnim() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                volumeAnimLayout.setVisibility(View.GONE);
                final AnimationDrawable drawable = (AnimationDrawable) animView.getDrawable();
                drawable.stop();
            }
        });
    }
}
