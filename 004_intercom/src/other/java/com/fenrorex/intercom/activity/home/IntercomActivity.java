/*
 * Shows intercom channels on a wheel view and forwards user actions to the presenter, which drives
 * the screen back through the IIntercomView methods. setupActivityComponent must run before
 * initData touches mPresenter, because injection is what fills that field. The view callbacks post
 * their work with runOnUiThread, so the presenter may call them from any thread. Both the audio
 * toggle and the mute-confirm dialog route their results back to the presenter.
 */
package com.fenrorex.intercom.activity.home;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.common.view.DialogHelper;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.intercom.view.PWheelInfo;
import com.fenrorex.intercom.view.PWheelView;
import com.fenrorex.universal.dagger.component.AppComponent;

import java.util.List;

public class IntercomActivity extends IntercomTitleActivity<IntercomPresenter>
        implements IntercomContract.IIntercomView ,View.OnClickListener{

    private PWheelView pWheelView;
    private Button addChannel;
    private TextView channelName;
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    public void setupActivityComponent(AppComponent appComponent) {
        // Builds a fresh component for this activity and injects mPresenter. The model receives
        // the application context rather than the activity, while this activity itself serves as
        // the view.
        DaggerIntercomComponent.builder()
                .appComponent(appComponent)
                .intercomModule(new IntercomModule(getApplicationContext(),this))
                .build().inject(this);
    }

    public int initContextView(Bundle savedInstanceState) {
        return R.layout.intercom_activity;
    }

    public void initData(Bundle savedInstanceState) {
        pWheelView = findViewById(R.id.pwhell_view);
        addChannel = findViewById(R.id.add_channel);
        channelName = findViewById(R.id.channel_name);
        addChannel.setOnClickListener(this);
        // A check only selects the channel, while a click selects it and then enters it. Because
        // of that order, entryChannel always runs on a position already passed to checkedChannel.
        pWheelView.setOnWheelCheckListener(new PWheelView.OnWheelCheckListener() {
            @Override
            public void onCheck(int pos) {
                mPresenter.checkedChannel(pos);
            }

            @Override
            public void onClick(int pos) {
                mPresenter.checkedChannel(pos);
                mPresenter.entryChannel(pos);
            }
        });

        // Both the title image and its container close the screen.
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        findViewById(R.id.rt_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleText(R.string.title_intercom);
        // Starts with the audio-on icon whatever the stored audio setting is; the presenter can
        // replace it later through setAudioEnableView.
        setAudioEnableView(R.drawable.icm_audio_on);
    }


    public void onClick(View v) {
         int id = v.getId();
         if (id == R.id.add_channel) {
              mPresenter.addChannel();
         }
    }

    @Override
    public void refreshView(final List<PWheelInfo> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pWheelView.setWheelInfos(list);
            }
        });
    }

    @Override
    public void setCheckedChannel(final int pos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pWheelView.setChecked(pos);
            }
        });
    }

    @Override
    public void setChanneName(final String name) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelName.setText(name);
            }
        });
    }

    @Override
    public void setAudioEnableView(final int res) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call sets the right title image together with a listener that toggles audio
                // through the presenter, so switching icons also rebinds the same action.
                setRightImage(res, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.audioEnabled();
                    }
                });
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only forwards to the default handling; no key is intercepted here.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void showMuteConfirm() {
        DialogHelper dialogHelper = new DialogHelper(this);
        Dialog dialog = dialogHelper.createIntercomExitDialog(new CenterDialog.onCenterItemClickListener() {

            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {

                int id = view.getId();
                if (id == R.id.tv_cancel) {
                    dialog.dismiss();
                } else if (id == R.id.tv_delete_ok) {
                    mPresenter.confirmAudioMute();
                    dialog.dismiss();
                }
            }
        },getString(R.string.prompt_entry_icm_mute));

        // Because the dialog is not cancelable, it closes only through its cancel or confirm
        // button, and both of them dismiss it. Only the confirm button also calls
        // confirmAudioMute.
        dialog.setCancelable(false);
        dialog.show();
    }

}
