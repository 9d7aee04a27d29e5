/*
 * Screen for renaming an intercom group. It shows the current name in an editable field and keeps
 * the confirm button enabled only while the text is non-empty and differs from that name. On
 * confirm it validates the text and sends a TeamICMReqGname through the injected presenter. The
 * presenter answers through renameSuccess, which either returns the entered name to the caller
 * under NEW_NAME with RESULT_OK or shows a failure message. showLoading and hideLoading share one
 * progress dialog field and always touch it on the UI thread.
 */
package com.fenrorex.intercom.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrorex.common.view.UIProgressView;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMReqGname;
import com.fenrorex.universal.dagger.component.AppComponent;
import com.fenrorex.universal.utils.NetworkUtils;

public class ICMSettingRenameActivity extends IntercomTitleActivity<ICMSettingRenamePresenter> implements ICMSettingRenameContract.IICMSettingRenameView,
        View.OnClickListener {


    private LinearLayout ll_left;
    /**
     * Result extra key under which renameSuccess returns the entered name.
     */
    public static final String NEW_NAME = "new_name";
    private EditText et_name;
    private ImageView iv_clear;
    private TextView confirm;
    private TeamICMChannel icmChannel;
    private TextView title;
    /**
     * The name the field starts with and the value the watcher compares against; when there is no
     * channel it falls back to a string resource.
     */
    private String oldGName = "";
    private UIProgressView loadingView;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        super.setupActivityComponent(appComponent);
        // Builds the activity-scoped graph with this activity as the view, so injection fills the
        // presenter before onClick uses it.
        DaggerICMSettingRenameComponent.builder().appComponent(appComponent)
                .iCMSettingRenameModule(new ICMSettingRenameModule(getApplicationContext(), this))
                .build().inject(this);
    }

    @Override
    public int initContextView(Bundle bundle) {
        return R.layout.icm_chat_rename_layout;
    }

    @Override
    public void initData(Bundle bundle) {
        Intent intent = getIntent();
        // Without this extra, icmChannel stays null: the field still shows the fallback name, but
        // confirm only shows the failure message and never sends a request.
        icmChannel = intent.getParcelableExtra("TeamICMChannelResponse");
        if(null != icmChannel){
            oldGName = icmChannel.getGname();
        } else {
            oldGName = getString(R.string.icm_room_name);
        }

        ll_left = findViewById(com.fenrorex.intercom.R.id.linear_left);
        title = findViewById(R.id.title_text);
        et_name = findViewById(R.id.et_rename_text);
        iv_clear = findViewById(R.id.iv_clear_edit_text);
        confirm = findViewById(R.id.tv_rename_confirm);

        title.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.icm_more_rename));

        et_name.setText(oldGName);
        // Puts the cursor after the last character of the prefilled name.
        et_name.setSelection(oldGName.length());

        ll_left.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // The watcher is attached after the prefill, so the setText above does not run it and the
        // button's first state comes from the layout. From then on every edit re-evaluates it:
        // with oldGName "Team A", typing "Team A" disables confirm and "Team B" enables it.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's whole text rather than the changed range, so the check is
                // always against the full current value.
                String inputContent = et_name.getText().toString();
                if (inputContent.length() <= 0) {
                    confirm.setEnabled(false);
                    confirm.setBackground(getResources().getDrawable(R.mipmap.bg_icm_confirm_gray));
                } else if(inputContent.equals(oldGName)) {
                    confirm.setEnabled(false);
                    confirm.setBackground(getResources().getDrawable(R.mipmap.bg_icm_confirm_gray));
                } else {
                    confirm.setEnabled(true);
                    confirm.setBackground(getResources().getDrawable(R.mipmap.bg_icm_confirm_blue));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.linear_left) {
            finish();
        } else if (id == R.id.iv_clear_edit_text) {
            // Clearing fires the watcher, which disables confirm because the text is now empty.
            et_name.setText(null);
        } else if (id == R.id.tv_rename_confirm) {
            String inputContent = et_name.getText().toString();
            // Checks run in order. Whitespace-only text such as "   " is rejected here even though
            // the watcher enabled the button, and then a name of more than 15 characters, for
            // example 16, gets the size message.
            if (TextUtils.isEmpty(inputContent.trim())) {
                showMessage(getString(R.string.icm_room_rename_not_null));
            } else if (inputContent.length() > 15) {
                showMessage(getString(R.string.icm_room_rename_size_over));
            } else if (null == icmChannel) {
                // Opened without a channel there is no group to rename, so nothing is sent.
                showMessage(getString(R.string.icm_room_rename_fail));
            } else {
                TeamICMReqGname icmReqSetGName = new TeamICMReqGname();
                if (null != icmChannel) {
                    icmReqSetGName.setGid(icmChannel.getGid());
                    icmReqSetGName.setDeviceId(ICMUtils.getDeviceId(this));
                    icmReqSetGName.setGname(et_name.getText().toString());
                }
                // With no network only the error message is shown and nothing is sent. A null
                // presenter drops the request without any message.
                if(NetworkUtils.INSTANCE.hasNetwork(this)) {
                    if (null != mPresenter) {
                        mPresenter.resetGroupName(icmReqSetGName);
                    }
                } else {
                    showMessage(getString(com.fenrorex.intercom.R.string.prompt_network_error));
                }
            }
        }
    }

    @Override
    public void renameSuccess(boolean isOk) {
        if (isOk) {
            Intent intent = new Intent();
            // Reads the field at reply time, so the returned name is the sent text only if it was
            // not edited in the meantime.
            intent.putExtra(NEW_NAME, et_name.getText().toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            showMessage(getString(R.string.icm_room_rename_fail));
        }
    }

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Creates a new dialog only when none is showing, so repeated calls do not stack
                // dialogs. Because it is cancelable, the user can close it before hideLoading
                // runs.
                if (loadingView == null || !loadingView.isShowing()) {
                    loadingView = new UIProgressView(ICMSettingRenameActivity.this);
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
                    // Nulling the field lets the next showLoading build a fresh dialog, and a
                    // second hideLoading does nothing.
                    loadingView.dismiss();
                    loadingView = null;
                }
            }
        });
    }
}
