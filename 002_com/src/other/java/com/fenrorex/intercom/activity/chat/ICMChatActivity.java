/*
 * Runs the intercom chat screen: a RecyclerView of messages, a hold-to-talk button, a hint bar and
 * an edit mode for selecting and deleting messages. setupActivityComponent runs Dagger injection,
 * and initData then finds the views and wires listeners that forward each user action to
 * mPresenter. The presenter calls back through the IICMChatView methods to change the title, hint,
 * adapter, edit mode and scroll position. isEditState is shared state: msgEdit sets it, and the
 * back button and talk button read it to leave edit mode or refuse to record. Pull-to-refresh goes
 * through MyHandler, so loading more messages runs as a queued message rather than inside the
 * gesture callback.
 */
package com.fenrorex.intercom.activity.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.common.view.DialogHelper;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.view.CatchLinearLayoutManager;
import com.fenrorex.universal.dagger.component.AppComponent;

import java.lang.ref.WeakReference;

public class ICMChatActivity extends IntercomTitleActivity<ICMChatPresenter> implements ICMChatContract.IICMChatView,
        View.OnClickListener {
    private RecyclerView chatListView;
    private TextView msgHintView;
    private ImageView animView;
    private SwipeRefreshLayout swipeLayout;

    private int IntercomKey = -1;

    /**
     * Message code that MyHandler maps to showMoreMessage; the swipe-refresh listener is its only
     * sender.
     */
    private static final int MSG_REFRESH_VIEW = 24;
    private static final String ACTION_INTERCOM = "com.lolaage.keyEvent";
    private static final String EXTRA_EVENT = "Lolaage_TAG_keyCode";
    private static final String KEY_UP = "up";
    private static final String KEY_DOWN = "down";

    private View volumeAnimLayout;
    private Button mPress_talk;

    private MyHandler myHandler;
    /**
     * True while the selection/delete layout is shown; only msgEdit changes it.
     */
    private boolean isEditState = false;

    /**
     * Holds the activity weakly, so a queued refresh message does not keep a finished activity
     * alive; if the activity is already collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ICMChatActivity> mWeak;

        /**
         * 构造函数创建静态类的时候作为参数 , 防止内存泄漏
         *
         * @param activity
         */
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
     * Last fully laid-out item index seen when the scroll state last changed; stays 0 until the
     * user first scrolls, and is reported through getBottomMsgPosition.
     */
    private int lastShowPosition = 0;

    /**
     * Asks the presenter for more messages, then stops the swipe spinner, which otherwise keeps
     * spinning after the pull.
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
     * Builds the chat component on the shared AppComponent, with a module given the application
     * context and this view, then injects this activity.
     */
    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        super.setupActivityComponent(appComponent);
        DaggerICMChatComponent
                .builder()
                .appComponent(appComponent)
                .iCMChatModule(new ICMChatModule(getApplicationContext(), this))
                .build()
                .inject(this);
    }

    @Override
    public int initContextView(Bundle potentialSavedState) {
        return R.layout.icm_chat_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        IntercomKey = 270;
        // The no-argument Handler binds to the looper of the thread running initData.
        myHandler = new MyHandler(this);
        msgHintView = findViewById(R.id.intercom_msg_hint);
        volumeAnimLayout = findViewById(R.id.intercom_anim_layout);
        animView = findViewById(R.id.icm_anim_view);

        chatListView = findViewById(R.id.icm_chat_list);
        swipeLayout = findViewById(R.id.swipe_layout);
        mPress_talk = (Button) findViewById(R.id.btn_intercom_press_talk);

        CatchLinearLayoutManager linearLayoutManager = new CatchLinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        chatListView.setLayoutManager(linearLayoutManager);

        // Position tracking happens only on scroll-state changes, not on every scrolled pixel, so
        // lastShowPosition can lag behind while a fling is still moving.
        chatListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    lastShowPosition = linearManager.findLastVisibleItemPosition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // A zero change duration makes rebinding an item, such as toggling its selection, redraw
        // at once with no cross-fade.
        chatListView.getItemAnimator().setChangeDuration(0);

        // Posts a message instead of loading directly, so the load runs after this callback
        // returns.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                myHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
            }
        });

        // In edit mode the back control leaves edit mode and clears all selections; only outside
        // edit mode does it close the screen.
        findViewById(R.id.linear_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEditState) {
                    msgEdit(false);
                    mPresenter.isSelectAll(false);
                } else {
                    finish();
                }
            }
        });

        setRightImage(R.mipmap.nav_intercom_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.showMoreView();
            }
        });

        // Edit mode is entered only when the presenter reports that there are messages.
        setRightSecondImage(R.mipmap.nav_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isNoData = mPresenter.isNull();
                if (!isNoData) {
                    msgEdit(true);
                }
            }
        });

        // With a selection, deleting asks for confirmation first; with nothing selected, the
        // button just leaves edit mode.
        setDeleteClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean haveSelect = mPresenter.haveSelected();
                if (haveSelect) {
                    DialogHelper dialogHelper = new DialogHelper(ICMChatActivity.this);
                    dialogHelper.create4GSureDialog(new CenterDialog.onCenterItemClickListener() {
                            @Override
                            public void OnCenterItemClick(CenterDialog dialog, View view) {
                                if (view.getId() == R.id.tv_delete_ok) {
                                    mPresenter.deleteMessage();
                                    dialog.cancel();
                                } else if (view.getId() == R.id.tv_cancel) {
                                    dialog.cancel();
                                }
                            }
                        }, getResources().getString(R.string.icm_delete_history_record_text), getString(R.string.icm_delete_history_confirm), getString(R.string.common_cancel)).show();
                } else {
                    msgEdit(false);
                }
            }
        });

        // Reacts only while the button is pressed, so a check state set from code does not reach
        // the presenter; only a user tap selects or clears all.
        setEditClick(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    return;
                }

                if (isChecked) {
                    mPresenter.isSelectAll(true);
                } else {
                    mPresenter.isSelectAll(false);
                }
            }
        });

        // Must follow the findViewById calls above, because it uses msgHintView and mPress_talk.
        initListener();

        setLeftLayoutWeight(2);
        setCenterLayoutWeight(4);
        setRightLayoutWeight(3);
        setTitleMarqueen();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        msgHintView.setOnClickListener(this);
        mPress_talk.setOnTouchListener(new TouchListener());
    }

    /**
     * Hold-to-talk: pressing starts the recognizer and releasing or cancelling stops it; both are blocked in
     * edit mode.
     */
    private class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            // keyOkAction holds the last handled action, starting at -1.
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    if (isEditState) {
                        DialogHelper helper = new DialogHelper(ICMChatActivity.this);
                        helper.createSimpleDialog(new CenterDialog.onCenterItemClickListener() {
                            @Override
                            public void OnCenterItemClick(CenterDialog dialog, View view) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.icm_edit_state_cannot_use), getString(R.string.common_dialog_ok)).show();
                    } else {
                        // Starts only when the last recorded action was not already a press, so a
                        // second ACTION_DOWN without an up or cancel in between does not restart
                        // the recognizer.
                        if (keyOkAction != action) {
                            showVolumeAnim();
                            mPresenter.startRecognizer();
                        }

                        keyOkAction = action;
                    }
                }
                break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // A release (or a cancelled gesture) while in edit mode leaves keyOkAction untouched.
                    if (!isEditState) {
                        hideVolumeAnim();
                        mPresenter.stopRecognizer();
                        keyOkAction = action;
                    }
                }
                break;
            }
            // Returning false leaves the event to the button's own touch handling.
            return false;
        }
    }

    /**
     * Clears only the activity's handler reference; messages already queued still run, and
     * MyHandler's weak reference covers that case.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        myHandler = null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.intercom_msg_hint) {
            mPresenter.showHintMessage();
        }
    }

    @Override
    public boolean isSupportFontSize() {
        return true;
    }

    /**
     * Runs through runOnUiThread so the presenter may call it from any thread.
     */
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
                ICMChatActivity.this.setTitleText(text);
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

        // Only a successful result from the more-chat-config request reaches the presenter; every
        // other result is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == ICMConstant.REQUEST_MORE_CHAT_CONFIG) {
                mPresenter.onActivityResult(data);
            }
        }
    }

    @Override
    public int getBottomMsgPosition() {
        return lastShowPosition;
    }

    /**
     * Swaps the common and edit layouts; leaving edit mode also unchecks the select-all box. The
     * presenter is told of the new state through both startEditMessage and editState.
     */
    @Override
    public void msgEdit(boolean isEdit) {
        if (isEdit) {
            commonLayoutVisible(false);
            editLayoutVisible(true);
        } else {
            commonLayoutVisible(true);
            editLayoutVisible(false);
            allCheckSelect(false);
        }
        mPresenter.startEditMessage(isEdit);
        isEditState = isEdit;
        mPresenter.editState(isEdit);
    }

    @Override
    public void allCheckSelect(boolean isCheck) {
        setCheckboxSelect(isCheck);
    }

    /**
     * Scrolls to the last index: with 5 items count is 4 and the list scrolls to 4, but with 1
     * item count is 0 and nothing moves. An exception here, such as a missing adapter, is printed
     * rather than thrown.
     */
    @Override
    public void scrollToBottom() {
        try {
            if (chatListView != null) {
                int count = chatListView.getAdapter().getItemCount() - 1;

                if (count > 0) {
                    chatListView.smoothScrollToPosition(count);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions at or past the item count are ignored: with 3 items, position 3 does nothing.
     */
    @Override
    public void scrollToPosition(int position) {
        if (chatListView != null) {
            int count = chatListView.getAdapter().getItemCount();

            if (position < count) {
                chatListView.smoothScrollToPosition(position);
            }
        }
    }

    //--------------------------------按键-----------------------------------------
    private int keyOkAction = -1;

    /**
     * Requires the image view's drawable to be an AnimationDrawable; another drawable type makes
     * the cast throw on the UI thread.
     */
    private void showVolumeAnim() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                volumeAnimLayout.setVisibility(View.VISIBLE);
                AnimationDrawable drawable = (AnimationDrawable) animView.getDrawable();
                drawable.start();
            }
        });
    }

    private void hideVolumeAnim() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                volumeAnimLayout.setVisibility(View.GONE);
                AnimationDrawable drawable = (AnimationDrawable) animView.getDrawable();
                drawable.stop();
            }
        });
    }
}
