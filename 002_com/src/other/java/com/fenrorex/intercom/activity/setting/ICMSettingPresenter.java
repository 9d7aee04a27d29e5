/*
 * Presenter for the channel settings screen. initContextView takes the channel from the intent,
 * passes it to the model, shows rename only to the channel owner, and fills the language and mute
 * views. Mute toggling and exiting show loading and start a keyed timeout before calling the
 * model. Whichever comes first, the model callback or the timeout, shows any error and hides
 * loading, and the callback also cancels its timeout. Language and rename choices come back
 * through onActivityResult, and changes are handed to the view with setResult.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.fenrorex.common.activity.LanguageChoiceActivty;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.create.CreateIntercomActivity;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.universal.dagger.scope.ActivityScope;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.mvp.BasePresenter;
import com.fenrorex.universal.thread.TimeoutManager;

import java.util.ArrayList;

import javax.inject.Inject;

@ActivityScope
public class ICMSettingPresenter extends BasePresenter<ICMSettingContract.IICMSettingModel, ICMSettingContract.IICMSettingView> implements ICMSettingContract.IICMSettingPresent {

    public static final String EXTRA_ICMCHANNEL = "extra_icmchannel";

    private ICMChannel mChannel;
    @Inject
    Context mContext;

    // Timeout keys: 103 = exit channel, 106 = set channel config
    private TimeoutManager<Integer> timeoutManager = new TimeoutManager<Integer>(new TimeoutManager.ICallback<Integer>() {
        @Override
        public void onTimeout(Integer key) {
            // Only the exit and config keys are handled and any other key is ignored. Loading is
            // hidden here so a lost reply does not leave the dialog on screen.
            switch (key) {
                case ICMConstant.SESSION_EXIT_CHANNEL:
                    mView.showMessage(getResources().getString(R.string.prompt_exit_channel_error));
                    mView.hideLoading();
                    break;
                case ICMConstant.SESSION_SET_CHANNELCFG:
                    mView.showMessage(getResources().getString(R.string.prompt_set_config_error));
                    mView.hideLoading();
                    break;
            }
        }
    });

    @Inject
    public ICMSettingPresenter(ICMSettingContract.IICMSettingModel model, ICMSettingContract.IICMSettingView view) {
        super(model, view);
        // Registered in the constructor after super has stored the model, so replies reach this
        // presenter from the start.
        mModel.setCallback(new ICallback() {
            @Override
            public void onExitChannel(int state, ICMChannel channel) {
                // On success the result carries FinishActivity set to true. On failure only a
                // message is shown and the screen stays open.
                if (state == 0) {
                    Intent data = new Intent();
                    data.putExtra("FinishActivity", true);
                    mView.setResult(data, true);
                } else {
                    mView.showMessage(mContext.getString(R.string.prompt_exit_channel_error));
                }
                // Cancelling here stops the timeout message once a reply has come; it runs on
                // success and on failure alike.
                timeoutManager.cancel(ICMConstant.SESSION_EXIT_CHANNEL);
                mView.hideLoading();
            }

            @Override
            public void onConfigChange(int state, ICMChannel channel) {
                if (state == 0) {
                    // mChannel is updated before the views so that the Intent below carries the
                    // new mute and language values.
                    mChannel.setLanguageId(channel.getLanguageId());
                    mChannel.setMute(channel.getMute());
                    setLangView(channel.getLanguageId());
                    setMuteView(channel.getMute());
                    Intent data = new Intent();
                    data.putExtra("ICMChannel", mChannel);
                    mView.setResult(data, false);
                } else {
                    mView.showMessage(getResources().getString(R.string.prompt_set_config_error));
                }
                timeoutManager.cancel(ICMConstant.SESSION_SET_CHANNELCFG);
                mView.hideLoading();
            }
        });
    }

    @Override
    public void initContextView(Intent intent) {
        // This may be null. The model is still given it, and its getters then return 0 for
        // language and mute.
        mChannel = intent.getParcelableExtra("ICMChannel");
        mModel.setChannel(mChannel);
        String myDeviceId;
        String roonMasterId;
        if (null != mChannel ) {
            myDeviceId = ICMUtils.getDeviceId(mContext);
            roonMasterId = mChannel.getDeviceIdOwner();
            // Rename is shown only when both ids are non-empty and equal. For example, own id "a"
            // with owner "a" shows it, while an empty owner id or owner "b" hides it.
            if (TextUtils.isEmpty(myDeviceId) || TextUtils.isEmpty(roonMasterId)) {
                mView.renameViewVisible(false);
            } else {
                if (myDeviceId.equals(roonMasterId)) {
                    mView.renameViewVisible(true);
                } else {
                    mView.renameViewVisible(false);
                }
            }
        } else {
            mView.renameViewVisible(false);
        }
        setLangView(mModel.getLanguage());
        setMuteView(mModel.getMute());
    }

    @Override
    public void close() {
        mView.killMyself();
    }

    @Override
    public void selectLanguage() {
        Intent intent = new Intent(mContext, LanguageChoiceActivty.class);
        intent.putExtra("CheckedLangId", mModel.getLanguage());
        // The history list can be null when none is stored, because ICMSettingModel returns null
        // for an empty table.
        intent.putIntegerArrayListExtra("HistoryLangId", mModel.getLanguageHistory());
        ArrayList<Integer> support = ICMUtils.getLanguageIds(mContext);
        // The supported ids are passed through getLanguageIdsWithoutWeiyu before they are offered.
        support = ICMUtils.getLanguageIdsWithoutWeiyu(support);
        intent.putIntegerArrayListExtra("allLangId", support);
        mView.launchActivityForResult(intent, ICMConstant.REQUEST_MORE_SET_LANGUAGE);
    }

    @Override
    public void inviteJoinChannel() {
        Intent intent = new Intent(mContext, CreateIntercomActivity.class);
        intent.putExtra("IntercomCreateMode", ICMConstant.ICM_MODE_INVITE);
        intent.putExtra("ICMChannel", mChannel);
        mView.launchActivity(intent);
    }

    @Override
    public void viewLocation() {
        mView.showMessage(getResources().getString(R.string.prompt_func_nosupport));
    }

    @Override
    public void muteSwitch() {
        mView.showLoading();
        // The timeout starts before the request so a reply arriving at once can still cancel it.
        // If the model sends nothing because there is no channel, the timeout is what hides
        // loading.
        timeoutManager.addTask(ICMConstant.SESSION_SET_CHANNELCFG, ICMConstant.REPLY_TIMEOUT_MS);
        int mute = mModel.getMute();
        // Only MUTE_OFF turns into MUTE_ON; any other value becomes MUTE_OFF.
        mute = mute == ICMConstant.MUTE_OFF ? ICMConstant.MUTE_ON : ICMConstant.MUTE_OFF;
        mModel.setMute(mute);
    }

    @Override
    public void exitChannel() {
        mView.showLoading();
        // If the model's immediate send fails, its callback cancels this timeout and hides loading
        // right away.
        timeoutManager.addTask(ICMConstant.SESSION_EXIT_CHANNEL, ICMConstant.REPLY_TIMEOUT_MS);
        mModel.exitChannel();
    }

    public void changeRoomName(){
        Intent intent = new Intent(mContext, ICMSettingRenameActivity.class);
        // Without a channel, an empty string is put under the same key instead.
        if (null != mChannel) {
            intent.putExtra(EXTRA_ICMCHANNEL, mChannel);
        } else {
            intent.putExtra(EXTRA_ICMCHANNEL, "");
        }
        mView.launchActivityForResult(intent, ICMSettingActivity.REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, Intent intent) {
        if (requestCode == ICMConstant.REQUEST_MORE_SET_LANGUAGE) {
            // A missing extra yields 0, and that value is still sent to the model as the new
            // language id.
            int langId = intent.getIntExtra("CheckedLangId", 0);
            mModel.setLanguage(langId);
        } else if (ICMSettingActivity.REQUEST_CODE == requestCode) {
            // The rename result is only forwarded as RenameNewname. No request is sent here, and
            // the held channel keeps its old name.
            String newName = intent.getStringExtra(ICMSettingRenameActivity.NEW_NAME);
            Intent data = new Intent();
            data.putExtra("RenameNewname", newName);
            mView.setResult(data, false);
        }
    }

    private Resources getResources() {
        return mContext.getResources();
    }

    private void setLangView(int langId) {
        Language language = ICMUtils.getLanguage(mContext, langId);
        // A language id that ICMUtils cannot resolve leaves the language view unchanged.
        if (language != null) {
            mView.setLanguageView(language.getName());
        }
    }

    private void setMuteView(int mute) {
        // The icon follows the mute state while the label uses the opposite string resource: when
        // muted, the view shows icon_icm_mute_on with icm_more_mute_off.
        if (mute == ICMConstant.MUTE_ON) {
            mView.setMuteView(R.mipmap.icon_icm_mute_on, getResources().getString(R.string.icm_more_mute_off));
        } else {
            mView.setMuteView(R.mipmap.icon_icm_mute_off, getResources().getString(R.string.icm_more_mute_on));
        }
    }
}
