/*
 * Hosts the chat settings screen as the view side of the settings presenter and model.
 * setupActivityComponent injects the presenter, initData lets the presenter fill the grid list,
 * and click, result and dialog events are forwarded to the presenter. The presenter calls back
 * into this activity to show loading, install the adapter, ask for confirmations and return a
 * result. Confirmations for leaving the channel and for switching quick mode on or off share one
 * dialog builder, so only the message and the presenter call differ.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.intercom.adapter.ICMSetAdapter;
import com.fenrorex.langcommon.util.DialogHelper;
import com.fenrorex.langcommon.view.CommonDialog;
import com.fenrorex.universal.dagger.component.AppComponent;
import com.fenrorex.view.UIProgressView;

public class ICMSettingActivity extends IntercomTitleActivity<ICMSettingPresenter> implements ICMSettingContract.IICMSettingView, View.OnClickListener {

    private RecyclerView setListView;

    private UIProgressView loadingView;

    @Override
    public void showLoading() {
        // Posted to the UI thread so the presenter may call it from any thread. A new progress
        // view is made only when none is showing, so repeated calls do not stack dialogs, and one
        // the user cancelled is replaced on the next call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView == null || !loadingView.isShowing()) {
                    loadingView = new UIProgressView(ICMSettingActivity.this);
                    loadingView.setCancelable(true).show();
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nulling the field lets the next showLoading build a fresh progress view, and a
                // second hide does nothing.
                if (loadingView != null) {
                    loadingView.dismiss();
                    loadingView = null;
                }
            }
        });
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // The application context goes to the module for the model, while this activity is passed
        // as the view the presenter will drive.
        DaggerICMSettingComponent.builder().appComponent(appComponent)
                .iCMSettingModule(new ICMSettingModule(getApplicationContext(), this))
                .build().inject(this);
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.icm_chat_more_layout;
    }

    /**
     * Views are looked up before the presenter is initialised, because the presenter calls
     * setAdapter, which writes to the list view.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        setListView = (RecyclerView) findViewById(R.id.icm_set_list);
        findViewById(R.id.linear_left).setOnClickListener(this);
        setMouiTitleText(getString(R.string.chat_settings_title));

        // Needs mPresenter to be injected already, otherwise this call throws.
        mPresenter.initContextView(getIntent());

        setLeftIamgeBack();
    }

    /**
     * The rows are laid out in a grid with spanCount columns.
     */
    @Override
    public void setAdapter(ICMSetAdapter adapter, int spanCount) {
        setListView.setLayoutManager(new GridLayoutManager(this, spanCount));
        setListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Only the left title area is handled, and closing is left to the presenter.
        if (vid == R.id.linear_left) {
            mPresenter.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped, so the presenter only sees RESULT_OK returns with their
        // request code.
        if (RESULT_OK == resultCode) {
            mPresenter.onActivityResult(requestCode, data);
        }
    }

    @Override
    public void setResult(Intent data, boolean finish) {
        // Always reports RESULT_OK. The finish flag decides whether the screen closes now or stays
        // open with the result already set.
        setResult(RESULT_OK, data);
        if (finish) {
            finish();
        }

    }

    @Override
    public void showExitChannelDialog() {
        confirm(getString(R.string.prompt_exit_channel), new Runnable() {
            @Override
            public void run() {
                mPresenter.exitComfirmChannel();
            }
        });
    }

    @Override
    public void showQuickDialog() {
        confirm(getString(R.string.chat_quick_confirm), new Runnable() {
            @Override
            public void run() {
                mPresenter.setQuick(true);
            }
        });
    }

    @Override
    public void showCancelDialog() {
        confirm(getString(R.string.chat_quick_cancel_confirm), new Runnable() {
            @Override
            public void run() {
                mPresenter.setQuick(false);
            }
        });
    }

    /**
     * Asks for confirmation first and runs onOk only on OK. The dialog is not cancelable, so back
     * or an outside touch cannot dismiss it without a choice.
     */
    private void confirm(String message, final Runnable onOk) {
        CommonDialog exitDialog = DialogHelper.createExitDialog(this);
        exitDialog.setText(R.id.tv_content, message);
        exitDialog.setOnClickListener(R.id.tv_sure, new CommonDialog.onCommonDialogClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View view) {
                // OK button clicked
                onOk.run();
                dialog.dismiss();
            }
        });
        exitDialog.setOnClickListener(R.id.tv_cancel, new CommonDialog.onCommonDialogClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View view) {
                dialog.dismiss();
            }
        });
        exitDialog.setCancelable(false);
        exitDialog.show();
    }
}
