/*
 * Runs an intercom chat screen. Messages appear in a vertical list, and presses of the device
 * intercom key, a second fixed key code, or touches on a dispatching text view become start and
 * stop calls to the presenter's recognizer. The presenter drives the view through the contract
 * methods: it supplies the adapter, titles, hint state and scroll requests, and reads back the
 * last visible list position. Pull-to-refresh goes through a weak-referenced handler, which loads
 * older messages and then clears the spinner. Keys and touch share mUpTime and keyOkAction, so a
 * release from one source affects the next press from any source.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.intercom.common.EventBusHelper;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMEventMSG;
import com.fenrorex.intercom.database.ICMChannelDB;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.view.CatchLinearLayoutManager;
import com.fenrorex.intercom.view.DispatchTextView;
import com.fenrorex.logger.Logger;
import com.fenrorex.moui.common.utils.Device;
import com.fenrorex.universal.dagger.component.AppComponent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ICMChatActivity extends IntercomTitleActivity<ICMChatPresenter> implements ICMChatContract.IICMChatView, View.OnClickListener, DispatchTextView.DispatchEventCallBack {

    /**
     * Holds -1 until initData reads the device's intercom key code; key codes are never negative,
     * so no key matches before then.
     */
    private int IntercomKey = -1;
    private int PTTKey = 268;
    private TextView msgHintView;
    private RecyclerView chatListView;
    private SwipeRefreshLayout swipeLayout;
    private TextView titleView;
    private ImageView moreView;
    private View volumeAnimLayout;
    private ImageView animView;
    private static final int MSG_REFRESH_VIEW = 24;

    /**
     * Wall-clock time of the last release in milliseconds, or -1 if none yet; a press within 200
     * ms of it counts as switch bounce.
     */
    private long mUpTime = -1;
    private ICMChannelDB mChannelDB;
    private List<ICMChannel> mChannels = new ArrayList<>();
    private MyHandler myHandler;

    /**
     * Holds the activity only weakly, so a refresh message still queued after the activity closes
     * does not keep it in memory. If the reference is cleared, the message is dropped.
     */
    private static class MyHandler extends Handler {

        private WeakReference<ICMChatActivity> mWeak;

        public MyHandler(ICMChatActivity activity) {
            mWeak = new WeakReference<ICMChatActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_VIEW: {
                    ICMChatActivity activity = mWeak.get();
                    if (activity != null) {
                       activity.showMoreMessage();
                    }
                }
                break;
            }
        }
    }

    /**
     * Clears the pull-to-refresh spinner only after asking the presenter for more messages.
     */
    private void showMoreMessage() {
        mPresenter.showMoreMessage();
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
    }

    /**
     * Builds the Dagger graph with a module given the application context and this view, then
     * injects this activity.
     */
    public void setupActivityComponent(AppComponent appComponent) {
        DaggerICMChatComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .iCMChatModule(new ICMChatModule(getApplicationContext(), this))
                .build()
                .inject(this);
    }

    public int initContextView(Bundle savedInstanceState) {
        return R.layout.icm_chat_activity;
    }

    /**
     * Channels are queried from the database before any view setup. The presenter is initialized
     * last, once the list, title and hint views are bound, so the view methods it calls back find
     * them ready.
     */
    public void initData(Bundle savedInstanceState) {
        mChannelDB = new ICMChannelDB(getApplicationContext());
        mChannels = mChannelDB.query();

        IntercomKey = Device.build().getKEY_INTERCOM();
        myHandler = new MyHandler(this);
        msgHintView = (TextView) findViewById(R.id.intercom_msg_hint);
        volumeAnimLayout = findViewById(R.id.intercom_anim_layout);
        animView = (ImageView) findViewById(R.id.icm_anim_view);

        chatListView = (RecyclerView) findViewById(R.id.icm_chat_list);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        titleView = (TextView) findViewById(R.id.tv_title);

        moreView = (ImageView) findViewById(R.id.img_right);
        moreView.setOnClickListener(this);
        findViewById(R.id.common_module_back).setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new CatchLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatListView.setLayoutManager(linearLayoutManager);
        chatListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) manager;
                    // Updated only when the scroll state changes, not on every scrolled frame. It
                    // stays 0 until the first scroll state change.
                    lastShowPosition = linearManager.findLastVisibleItemPosition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // A change duration of 0 makes updated items redraw at once instead of fading between old
        // and new content.
        chatListView.getItemAnimator().setChangeDuration(0);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posted rather than run directly, so the load happens on the handler's looper
                // after the refresh callback returns.
                myHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
            }
        });

        mPresenter.initContextView(getIntent());
        setLeftIamgeBack();
        initAudioBtnCallBack();
    }

    private void initAudioBtnCallBack() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent while the activity is open re-runs presenter setup with the new intent's
        // data.
        if (mPresenter != null)
            mPresenter.initContextView(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myHandler = null;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.intercom_msg_hint) {
            mPresenter.showHintMessage();
        } else if (viewId == R.id.common_module_back) {
            this.supportFinishAfterTransition();
        } else if (viewId == R.id.img_right) {
            mPresenter.showMoreView(moreView);
        }

    }

    @Override
    public void setHintView(final int backResId, final String hintMsg) {

        // Posted to the UI thread so the presenter may call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                msgHintView.setVisibility(View.VISIBLE);
                msgHintView.setText("");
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

    /**
     * The thread-safe form of setTitleText, which writes the view directly and so must already be
     * on the UI thread.
     */
    @Override
    public void setMainTitleText(final String mainTitleText) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTitleText(mainTitleText);
            }
        });

    }

    @Override
    public void setTitleText(String mainTitleText) {
        titleView.setText(mainTitleText);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        chatListView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the more-chat-config request reaches the presenter; others
        // are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == ICMConstant.REQUEST_MORE_CHAT_CONFIG) {
                mPresenter.onActivityResult(data);
            }
        }
    }

    private int lastShowPosition = 0;

    /**
     * Returns the last visible item index recorded by the scroll listener.
     */
    @Override
    public int getBottomMsgPosition() {
        return lastShowPosition;
    }

    @Override
    public void scrollToBottom() {
        try {
            if (chatListView != null) {
                // Index of the last item. With one item, count is 0 and nothing scrolls; with five
                // items it scrolls to index 4. A missing adapter makes getAdapter() return null,
                // and the exception is caught and printed.
                int count = chatListView.getAdapter().getItemCount() - 1;
                if (count > 0) {
                    chatListView.smoothScrollToPosition(count);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (chatListView != null) {
            int count = chatListView.getAdapter().getItemCount();
            // Positions at or past the item count are ignored. With 10 items, position 10 does
            // nothing and 9 scrolls.
            if (position < count)
                chatListView.smoothScrollToPosition(position);
        }
    }

    /**
     * Both keys follow the same down/up cycle. A down posts a pause-play event with true, and the
     * first down after an up shows the animation and starts recognition. An up hides the
     * animation, stops recognition and records the release time.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        Logger.i("keycode:" + keyCode);
        if (keyCode == IntercomKey) {
            if (action == KeyEvent.ACTION_DOWN) {
                // For the intercom key, a down within 200 ms of the last release is consumed and
                // nothing else happens. With mUpTime 1000 and a down at 1150, the gap of 150 is
                // under 200, so the event is dropped.
                if (System.currentTimeMillis() - mUpTime < 200) {
                    Logger.i("intercom_module:过滤抖动");
                    return true;
                }
                ICMEventMSG envent = new ICMEventMSG();
                envent.setSession(ICMConstant.EVENT_BUS_PAUSE_PLAY);
                envent.setContent(true);
                EventBusHelper.post(envent);
                // Held keys repeat ACTION_DOWN events. Comparing with the last action starts
                // recognition once per press: the first down follows -1 or ACTION_UP, and later
                // repeats equal ACTION_DOWN.
                if (keyOkAction != action) {
                    showVolumeAnim();
                    mPresenter.startRecognizer();
                }
                keyOkAction = action;
            } else if (action == KeyEvent.ACTION_UP) {
                hideVolumeAnim();
                mPresenter.stopRecognizer();

                keyOkAction = action;
                mUpTime = System.currentTimeMillis();
            }
            // The intercom key is always consumed here and never reaches the default key handling.
            return true;
        } else if (keyCode == PTTKey) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (System.currentTimeMillis() - mUpTime < 200) {
                    Logger.i("intercom_module:过滤抖动");
                }
                ICMEventMSG envent = new ICMEventMSG();
                envent.setSession(ICMConstant.EVENT_BUS_PAUSE_PLAY);
                envent.setContent(true);
                EventBusHelper.post(envent);
                if (keyOkAction != action) {
                    showVolumeAnim();
                    mPresenter.startRecognizer();
                }

                keyOkAction = action;
            } else if (action == KeyEvent.ACTION_UP) {
                hideVolumeAnim();
                mPresenter.stopRecognizer();
                keyOkAction = action;
                mUpTime = System.currentTimeMillis();
            }
        }
        // All other keys, and the second key after its handling above, continue through normal
        // dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Both touch callbacks come here, and the event's action picks the branch. Unlike key
     * handling, no keyOkAction check applies, so every touch down starts the animation and
     * recognition again.
     */
    public void dispatchMotionEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - mUpTime < 200) {
                Logger.i("intercom_module:过滤抖动");
            }
            ICMEventMSG envent = new ICMEventMSG();
            envent.setSession(ICMConstant.EVENT_BUS_PAUSE_PLAY);
            envent.setContent(true);
            EventBusHelper.post(envent);

            showVolumeAnim();
            mPresenter.startRecognizer();
            keyOkAction = action;
        } else if (action == MotionEvent.ACTION_UP) {
            hideVolumeAnim();
            mPresenter.stopRecognizer();
            keyOkAction = action;
            mUpTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActionDown(@NotNull MotionEvent event) {
        dispatchMotionEvent(event);
    }

    @Override
    public void onActionUp(@NotNull MotionEvent event) {
        dispatchMotionEvent(event);
    }

    /**
     * Last key or touch action handled, or -1 before any, used to tell a first key down from a
     * repeat.
     */
    private int keyOkAction = -1;

    /**
     * Assumes the image view's drawable is an AnimationDrawable; any other drawable makes the cast
     * fail.
     */
    private void showVolumeAnim() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                volumeAnimLayout.setVisibility(View.VISIBLE);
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
}
