/*
 * Hosts the intercom home screen: a two-column staggered grid of channel tiles plus a title bar
 * whose right icon toggles audio. setupActivityComponent injects the presenter, handing it the
 * application context and this activity as the view. initData binds the views and the title
 * layout. After that, the presenter drives the screen through the IIntercomView methods:
 * setAdapter, refreshView, setAudioEnableView and showMuteConfirm. refreshView is also reached
 * from the presenter's timer thread, which is why it and the audio icon update post their work to
 * runOnUiThread.
 */
package com.fenrorex.intercom.activity.home;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrorex.common.utils.CommonUtls;
import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.common.view.DialogHelper;
import com.fenrorex.intercom.IntercomAdapter;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.intercom.view.MyStaggeredGridLayoutManager;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.dagger.component.AppComponent;

@Route(path = "/intercom/main")
public class IntercomActivity extends IntercomTitleActivity<IntercomPresenter> implements IntercomContract.IIntercomView {
    private RecyclerView recyclerView;

    /**
     * This screen shows no loading indicator; both loading hooks do nothing.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        super.setupActivityComponent(appComponent);

        // The module gets this activity, so the presenter it builds talks back to this instance as
        // its view.
        DaggerIntercomComponent.builder()
                .appComponent(appComponent)
                .intercomModule(new IntercomModule(getApplicationContext(), this))
                .build()
                .inject(this);
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.intercom_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // setAdapter dereferences recyclerView, so this lookup has to run before the presenter
        // supplies its adapter.
        recyclerView = findViewById(R.id.recycleview);
        setTitleText(R.string.title_intercom);
        LinearLayout linearLayout = findViewById(R.id.linear_left);
        // Logs the horizontal position of the left title area.
        Logger.i(" linear_left:"+linearLayout.getX());
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntercomActivity.this.finish();
            }
        });
        // Weights of 1, 2 and 1 give the centre title twice the share of each side area.
        setLeftLayoutWeight(1);
        setCenterLayoutWeight(2);
        setRightLayoutWeight(1);

        // When the storage check's dialog is confirmed, the screen closes.
        CommonUtls.checkSdcardLowStore(this, new DialogHelper.ICallback() {
            @Override
            public void onConfirm() {
                IntercomActivity.this.finish();
            }
        });
    }

    @Override
    public void setAdapter(IntercomAdapter adapter) {
        // Two vertical columns; a new layout manager is installed on every call.
        StaggeredGridLayoutManager layoutManager = new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshView(final IntercomAdapter adapter) {
        // notifyDataSetChanged must run on the main thread, but the presenter's Timer calls this
        // method every second from its own thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setAudioEnableView(final int blueToothStatusRes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call replaces both the icon and its click listener; a tap asks the
                // presenter to toggle audio, and the presenter chooses whether to confirm first.
                setRightImage(blueToothStatusRes, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPresenter.audioEnabled();
                    }
                });
            }
        });
    }

    @Override
    public void showMuteConfirm() {
        DialogHelper dialogHelper = new DialogHelper(this);
        // Cancel only closes the dialog, while OK mutes through the presenter before closing.
        // Because the dialog is not cancelable, only these two buttons can dismiss it.
        Dialog dialog = dialogHelper.createIntercomExitDialog(new CenterDialog.onCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                int i = view.getId();
                if (i == R.id.tv_cancel) {
                    dialog.dismiss();

                } else if (i == R.id.tv_delete_ok) {
                    mPresenter.confirmAudioMute();
                    dialog.dismiss();
                }
            }
        }, getString(R.string.prompt_entry_icm_mute));
        dialog.setCancelable(false);
        dialog.show();
    }
}
