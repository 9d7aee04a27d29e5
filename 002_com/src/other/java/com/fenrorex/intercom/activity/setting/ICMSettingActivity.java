/*
 * Shows the chat "more" panel, with rows for language, invite, location, mute, rename and exit,
 * and forwards each tap to the injected ICMSettingPresenter. initData binds every row to this
 * activity's onClick and then hands the launching Intent to the presenter. The presenter answers
 * through the IICMSettingView methods, several of which post to the UI thread, and returns data to
 * the caller through setResult. Results from screens the presenter launches reach it only when
 * they are RESULT_OK.
 */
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
    public static final int REQUEST_CODE = 7;
    private ImageView closeView;
    private View langSetView;
    private View inviteView;
    private View locationView;
    private View muteView;
    private View exitView;
    private View renameView;
    private TextView langTextView;
    private TextView muteTextView;
    private ImageView muteIconView;
    private View renameDivider;
    /**
     * Holds the loading dialog while it is tracked, and is null otherwise.
     */
    private UIProgressView loadingView;

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is created only when none is tracked or the tracked one is not
                // showing, so repeated showLoading calls do not stack dialogs.
                if (loadingView == null || !loadingView.isShowing()) {
                    loadingView = new UIProgressView(ICMSettingActivity.this);
                    // The dialog is cancelable, so the user can dismiss it; a later showLoading
                    // then finds it not showing and creates a new one.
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
                if (loadingView != null) {
                    loadingView.dismiss();
                    // Dropping the reference makes the next showLoading build a new dialog.
                    loadingView = null;
                }
            }
        });
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        super.setupActivityComponent(appComponent);
        DaggerICMSettingComponent.builder()
                .appComponent(appComponent)
                .iCMSettingModule(new ICMSettingModule(getApplicationContext(), this))
                .build()
                .inject(this);
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.icm_chat_more_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        closeView = findViewById(R.id.more_close);
        langSetView = findViewById(R.id.more_lang_set);
        inviteView = findViewById(R.id.more_invite);
        locationView = findViewById(R.id.more_location);
        muteView = findViewById(R.id.more_mute);
        exitView = findViewById(R.id.more_exit_chat);
        renameView = findViewById(R.id.more_rename);
        langTextView = findViewById(R.id.more_lang_text);
        muteTextView = findViewById(R.id.more_mute_text);
        muteIconView = findViewById(R.id.more_mute_icon);
        renameDivider = findViewById(R.id.more_rename_divider);
        closeView.setOnClickListener(this);
        langSetView.setOnClickListener(this);
        inviteView.setOnClickListener(this);
        muteView.setOnClickListener(this);
        exitView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        // The rename row gets its listener even when renameViewVisible later hides it.
        renameView.setOnClickListener(this);
        // This must come after the view lookups, because the presenter may respond at once through
        // setLanguageView or setMuteView, which use these fields.
        mPresenter.initContextView(getIntent());
    }

    @Override
    public void setLanguageView(final String text) {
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
                // Both the icon and the label change together, so the mute row never shows a mixed
                // state.
                muteIconView.setImageResource(iconResid);
                muteTextView.setText(text);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every row goes straight to the presenter, except exit, which first asks for confirmation
        // locally.
        int i = view.getId();
        if (i == R.id.more_close) {
            mPresenter.close();

        } else if (i == R.id.more_lang_set) {
            mPresenter.selectLanguage();

        } else if (i == R.id.more_invite) {
            mPresenter.inviteJoinChannel();

        } else if (i == R.id.more_location) {
            mPresenter.viewLocation();

        } else if (i == R.id.more_mute) {
            mPresenter.muteSwitch();

        } else if (i == R.id.more_exit_chat) {//退出群聊
            exitChannel();

        } else if (i == R.id.more_rename) {

            mPresenter.changeRoomName();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled and other non-OK results are dropped; the presenter receives only the request
        // code and data.
        if (RESULT_OK == resultCode) {
            mPresenter.onActivityResult(requestCode, data);
        }
    }

    @Override
    public void setResult(Intent intent, boolean finish) {
        // Always reports RESULT_OK; finish is optional so the screen can hand back data and stay
        // open.
        setResult(RESULT_OK, intent);
        if (finish) {
            finish();
        }
    }

    @Override
    public void renameViewVisible(boolean visible) {
        // The row and its divider are shown or hidden together, so no divider is left without its
        // row.
        if (visible) {
            renameView.setVisibility(View.VISIBLE);
            renameDivider.setVisibility(View.VISIBLE);
        } else {
            renameView.setVisibility(View.GONE);
            renameDivider.setVisibility(View.GONE);
        }
    }

    private void exitChannel() {
        DialogHelper dialogHelper = new DialogHelper(this);
        // OK tells the presenter to exit the channel and then closes the dialog, while cancel only
        // closes it. Because the dialog is not cancelable, only these buttons can dismiss it.
        Dialog dialog = dialogHelper.createIntercomExitDialog(new CenterDialog.onCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                int i = view.getId();
                if (i == R.id.tv_delete_ok) {
                    mPresenter.exitChannel();
                    dialog.dismiss();

                } else if (i == R.id.tv_cancel) {
                    dialog.dismiss();
                }
            }
        }, getString(R.string.prompt_exit_channel));
        dialog.setCancelable(false);
        dialog.show();
    }
}
