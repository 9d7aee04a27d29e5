/*
 * Lets the user choose between joining an existing channel and creating a new one. Each path opens
 * CreateIntercomActivity with an IntercomCreateMode extra and then finishes this screen. Creating
 * first asks for a channel name in a dialog and passes it on as IntercomCreateChannelName.
 */
package com.fenrorex.intercom.activity.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.langcommon.util.DialogHelper;
import com.fenrorex.langcommon.view.CommonDialog;
import com.fenrorex.universal.dagger.component.AppComponent;

/**
 * 创建频道页面
 */
public class CreateSelectActivity extends IntercomTitleActivity implements View.OnClickListener {


    /**
     * Nothing is injected for this screen.
     */
    @Override
    public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.create_select_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.new_channel).setOnClickListener(this);
        findViewById(R.id.join_channel).setOnClickListener(this);
        findViewById(R.id.linear_left).setOnClickListener(this);
        setMOUITitleText(getString(R.string.team_module_title_team));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.join_channel) {
            toJoinChannel();
        } else if (id == R.id.new_channel) {
            toNewChannel();
        } else if (id == R.id.linear_left) {
            finish();
        }
    }

    /**
     * Loading calls do nothing on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * 去加入频道的页面
     */
    private void toJoinChannel() {
        // Join mode sends only the mode extra and no channel name.
        Intent intent = new Intent(this, CreateIntercomActivity.class);
        intent.putExtra("IntercomCreateMode", ICMConstant.ICM_MODE_JOIN);
        startActivity(intent);
        finish();
    }

    /**
     * 去创建频道的页面
     */
    private void toNewChannel() {
        final CommonDialog commonDialog = DialogHelper.createChannelEditDialog(this, getString(R.string.team_module_setting_team_name));
        commonDialog.setOnClickListener(com.fenrorex.langcommon.R.id.tv_sure, new CommonDialog.onCommonDialogClickListener() {
            @Override
            public void onClick(CommonDialog commonDialog, View view) {
                final EditText editText = (EditText) commonDialog.getView(R.id.edit_content);
                String channelName = editText.getText().toString();
                // Names must be 2 to 8 characters. Example: "A" or a nine-character name keeps the
                // dialog open and reveals the tv_desc hint instead of continuing.
                if (TextUtils.isEmpty(channelName) || channelName.length() < 2 || channelName.length() > 8) {
                    commonDialog.getView(R.id.tv_desc).setVisibility(View.VISIBLE);
                    return;
                }
                Intent intent = new Intent(CreateSelectActivity.this, CreateIntercomActivity.class);
                intent.putExtra("IntercomCreateMode", ICMConstant.ICM_MODE_CREATE);
                intent.putExtra("IntercomCreateChannelName", channelName);
                // The dialog is dismissed, and this screen finishes so that going back from the
                // next screen does not return here.
                startActivity(intent);
                commonDialog.dismiss();
                finish();
            }
        });
        commonDialog.setOnClickListener(com.fenrorex.langcommon.R.id.tv_cancel, new CommonDialog.onCommonDialogClickListener() {
            @Override
            public void onClick(CommonDialog commonDialog, View view) {
                // Cancel only closes the dialog, leaving this screen open.
                commonDialog.dismiss();
            }
        });
    }
}
