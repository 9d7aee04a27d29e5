/*
 * Routes the user to CreateIntercomActivity with an "IntercomCreateMode" extra that tells it
 * whether to join or create. Joining starts that screen at once, while creating first asks for
 * confirmation in a dialog. Either way this chooser finishes after starting the next screen, so it
 * is not left on the back stack.
 */
package com.fenrorex.intercom.activity.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.common.view.DialogHelper;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.universal.dagger.component.AppComponent;

/**
 * Chooser screen between creating and joining a channel. It has no presenter, so injection and the
 * loading hooks are empty.
 */
public class CreateSelectActivity extends IntercomTitleActivity implements View.OnClickListener {

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both channel buttons share onClick below, which picks the action by view id.
        findViewById(R.id.new_channel).setOnClickListener(this);
        findViewById(R.id.join_channel).setOnClickListener(this);
        // Both title-bar views finish the screen, so either one works as the back control.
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
        setTitleText(R.string.title_intercom);
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.create_select_activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any other id is ignored, so a click on a view without a matching id does nothing.
        if (id == R.id.join_channel) {
            toJoinChannel();
        } else if (id == R.id.new_channel) {
            toNewChannel();
        }
    }

    private void toJoinChannel() {
        Intent intent = new Intent(this, CreateIntercomActivity.class);
        // 1: join an existing channel
        intent.putExtra("IntercomCreateMode", ICMConstant.ICM_MODE_JOIN);
        startActivity(intent);
        // Finished so that leaving the next screen does not return to this chooser.
        finish();
    }

    private void toNewChannel() {
        // A new channel needs confirmation first. Cancel only closes the dialog and keeps the user
        // on the chooser.
        final DialogHelper dialogHelper = new DialogHelper(this);
        // CreateTextDialog builds the dialog with the confirmation text as its message and returns
        // it, and show is called on the result. The listener gets the view that was clicked in the
        // dialog.
        dialogHelper.CreateTextDialog(new CenterDialog.onCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                int id = view.getId();
                if (id == R.id.tv_delete_ok) {
                    Intent intent = new Intent(CreateSelectActivity.this, CreateIntercomActivity.class);
                    // 0: create a new channel
                    intent.putExtra("IntercomCreateMode", ICMConstant.ICM_MODE_CREATE);
                    startActivity(intent);
                    // The dialog is dismissed before finish, so it is not left attached to an
                    // activity that is closing.
                    dialog.dismiss();
                    finish();
                } else if (id == R.id.tv_cancel) {
                    dialog.dismiss();
                }
            }
        }, getString(R.string.prompt_confirm_new_channel)).show();
    }
}
