package com.fenrorex.intercom.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.common.view.DialogHelper;
import com.fenrorex.common.view.UIProgressView;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.universal.dagger.component.AppComponent;

public class ICMSettingActivity extends IntercomTitleActivity<ICMSettingPresenter> implements ICMSettingContract.IICMSettingView, View.OnClickListener {

    private ImageView closeView;
    private View langSetView;
    private View inviteView;
    private View locationView;
    private View muteView;
    private View exitView;

    private TextView langTextView;
    private TextView muteTextView;
    private ImageView muteIconView;

    private UIProgressView loadingView;

    @Override
    public void showLoading() {
        // Posted to the UI thread so any thread may call it. A new dialog is made only when none
        // is showing, so repeated calls never stack dialogs. Because it is cancelable, a
        // user-dismissed dialog stays referenced but not showing, and the next call replaces it.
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
        // Clearing the field lets a later showLoading create a fresh dialog; calling this again
        // with nothing showing does nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    loadingView.dismiss();
                    loadingView = null;
                }
            }
        });
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // Must run before mPresenter is used. The module receives the application context for the
        // model and this activity as the view.
        DaggerICMSettingComponent.builder().appComponent(appComponent)
                .iCMSettingModule(new ICMSettingModule(getApplicationContext(), this))
                .build().inject(this);
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.icm_chat_more_layout;
    }

    /**
     * Views are looked up before the presenter is initialised, because the presenter may call
     * setLanguageView or setMuteView, which write to these fields.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        closeView = (ImageView) findViewById(R.id.more_close);
        langSetView = findViewById(R.id.more_lang_set);
        inviteView = findViewById(R.id.more_invite);
        locationView = findViewById(R.id.more_location);
        muteView = findViewById(R.id.more_mute);
        exitView = findViewById(R.id.more_exit_chat);

        langTextView = (TextView) findViewById(R.id.more_lang_text);
        muteTextView = (TextView) findViewById(R.id.more_mute_text);
        muteIconView = (ImageView) findViewById(R.id.more_mute_icon);


        closeView.setOnClickListener(this);
        langSetView.setOnClickListener(this);
        inviteView.setOnClickListener(this);
        muteView.setOnClickListener(this);
        exitView.setOnClickListener(this);
        locationView.setOnClickListener(this);

        mPresenter.initContextView(getIntent());

        setLeftIamgeBack();
    }

    @Override
    public void setLanguageView(final String text) {
        // Posted to the UI thread so model callbacks arriving on other threads can update the
        // text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                langTextView.setText(text);
            }
        });
    }

    @Override
    public void setMuteView(final int iconResid, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                muteIconView.setImageResource(iconResid);
                muteTextView.setText(text);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.more_close) {
            mPresenter.close();
        } else if (vid == R.id.more_lang_set) {
            mPresenter.selectLanguage();
        } else if (vid == R.id.more_invite) {
            mPresenter.inviteJoinChannel();
        } else if (vid == R.id.more_location) {
            mPresenter.viewLocation();
        } else if (vid == R.id.more_mute) {
            mPresenter.muteSwitch();
        } else if (vid == R.id.more_exit_chat) {
            exitChannel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the presenter; cancelled results are dropped and the
        // request code is not checked here.
        if (RESULT_OK == resultCode) {
            mPresenter.onActivityResult(requestCode, data);
        }
    }

    @Override
    public void setResult(Intent data, boolean finish) {
        // The result code is always RESULT_OK; finish controls only whether the screen closes.
        setResult(RESULT_OK, data);
        if (finish) {
            finish();
        }

    }

    /**
     * Exit asks for confirmation first and calls the presenter only on OK. The dialog is not
     * cancelable, so back or an outside touch cannot dismiss it without a choice.
     */
    private void exitChannel() {
        DialogHelper dialogHelper = new DialogHelper(this);
        Dialog exitDialog = dialogHelper.createIntercomExitDialog(new CenterDialog.onCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {

                int id = view.getId();
                if (id == R.id.tv_delete_ok) {
                    // OK button clicked
                    mPresenter.exitChannel();
                    dialog.dismiss();
                } else if (id == R.id.tv_cancel) {
                    dialog.dismiss();
                    // Cancel button clicked
                }

            }
        }, this.getString(R.string.prompt_exit_channel));
        exitDialog.setCancelable(false);
        exitDialog.show();
    }
}
