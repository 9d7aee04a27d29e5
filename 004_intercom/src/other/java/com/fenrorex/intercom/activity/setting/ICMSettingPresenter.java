/*
 * Drives the channel settings screen. initContextView loads the channel from the launching Intent
 * and shows its language and mute state. muteSwitch and exitChannel show a loading state, arm a
 * reply timeout keyed by session code, and then ask the model to act. The model answers through
 * the ICallback registered in the constructor, which updates the view, sets the activity result
 * and cancels the matching timeout. If no reply arrives within REPLY_TIMEOUT_MS, the timeout
 * callback shows an error and hides the loading state instead.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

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

    @Inject
    Context mContext;

    /**
     * Null until initContextView runs; onConfigChange writes into it, so initContextView must run
     * before any config reply arrives.
     */
    private ICMChannel mChannel;

    /**
     * Tasks are keyed by session code. Only the set-config and exit-channel sessions produce a
     * message here; any other key expires without effect.
     */
    private TimeoutManager<Integer> timeoutManager = new TimeoutManager<>(new TimeoutManager.ICallback<Integer>() {
        @Override
        public void onTimeout(Integer session) {
            switch (session) {
                case ICMConstant.SESSION_SET_CHANNELCFG:
                    mView.showMessage(getResources().getString(R.string.prompt_set_config_error));
                    mView.hideLoading();
                    break;
                case ICMConstant.SESSION_EXIT_CHANNEL:
                    mView.showMessage(getResources().getString(R.string.prompt_exit_channel_error));
                    mView.hideLoading();
                    break;
            }
        }
    });

    @Inject
    public ICMSettingPresenter(ICMSettingContract.IICMSettingModel model, ICMSettingContract.IICMSettingView rootView) {
        super(model, rootView);

        // Registered during construction, before field injection sets mContext. Replies that read
        // mContext must therefore not be delivered until injection has completed.
        mModel.setCallback(new ICallback() {
            @Override
            public void onExitChannel(int ret, ICMChannel channel) {
                if (ret == 0) {
                    Intent intent = new Intent();
                    intent.putExtra(ICMConstant.EXTRA_FINISH_ACTIVITY, true);
                    mView.setResult(intent, true);
                } else {
                    mView.showMessage(mContext.getString(R.string.prompt_exit_channel_error));
                }
                // Cancelled on both success and failure, so the timeout message cannot appear
                // after a reply has already been handled.
                timeoutManager.cancel(ICMConstant.SESSION_EXIT_CHANNEL);
                mView.hideLoading();
            }

            @Override
            public void onConfigChange(int ret, ICMChannel channel) {
                if (ret == 0) {
                    // Copies only the language and mute from the reply into the local channel and
                    // keeps its other fields. The updated channel is then returned as the result
                    // without finishing the screen.
                    mChannel.setLanguageId(channel.getLanguageId());
                    mChannel.setMute(channel.getMute());
                    setLangView(channel.getLanguageId());
                    setMuteView(channel.getMute());
                    Intent intent = new Intent();
                    intent.putExtra(ICMConstant.EXTRA_ICM_CHANNEL, mChannel);
                    mView.setResult(intent, false);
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
        // getParcelableExtra returns null when the extra is absent, and that null is handed to the
        // model unchanged.
        this.mChannel = intent.getParcelableExtra(ICMConstant.EXTRA_ICM_CHANNEL);
        mModel.setChannel(mChannel);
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
        // The keys "CheckedLangId", "HistoryLangId" and "allLangId" must match the ones the
        // language chooser reads.
        intent.putExtra("CheckedLangId", mModel.getLanguage());
        intent.putIntegerArrayListExtra("HistoryLangId", mModel.getLanguageHistory());
        ArrayList<Integer> funLangs = ICMUtils.getLanguageIds(mContext);
        // getLanguageIds returns null when no languages are configured, and the filter passes null
        // through, so "allLangId" can be null.
        funLangs = ICMUtils.getLanguageIdsWithoutWeiyu(funLangs);
        intent.putIntegerArrayListExtra("allLangId", funLangs);
        mView.launchActivityForResult(intent, ICMConstant.REQUEST_MORE_SET_LANGUAGE);
    }

    @Override
    public void inviteJoinChannel() {
        Intent intent = new Intent(mContext, CreateIntercomActivity.class);
        intent.putExtra(ICMConstant.EXTRA_ICM_CREATE_MODE, ICMConstant.ICM_MODE_INVITE);
        intent.putExtra(ICMConstant.EXTRA_ICM_CHANNEL, mChannel);
        mView.launchActivity(intent);
    }

    @Override
    public void viewLocation() {
        mView.showMessage(getResources().getString(R.string.prompt_func_nosupport));
    }

    @Override
    public void muteSwitch() {
        mView.showLoading();
        // The timeout is armed before the request, so even a reply delivered during setMute still
        // finds a task to cancel.
        timeoutManager.addTask(ICMConstant.SESSION_SET_CHANNELCFG, ICMConstant.REPLY_TIMEOUT_MS);
        // MUTE_OFF (0) becomes MUTE_ON (1); every other value, including MUTE_ON, becomes
        // MUTE_OFF.
        int mute = (mModel.getMute() == ICMConstant.MUTE_OFF ? ICMConstant.MUTE_ON : ICMConstant.MUTE_OFF);
        mModel.setMute(mute);
    }

    @Override
    public void exitChannel() {
        mView.showLoading();
        timeoutManager.addTask(ICMConstant.SESSION_EXIT_CHANNEL, ICMConstant.REPLY_TIMEOUT_MS);
        mModel.exitChannel();
    }

    @Override
    public void onActivityResult(int requestCode, Intent intent) {
        // Other request codes are ignored. A result without "CheckedLangId" passes 0 to
        // setLanguage.
        if (requestCode == ICMConstant.REQUEST_MORE_SET_LANGUAGE) {
            int lang = intent.getIntExtra("CheckedLangId", 0);
            mModel.setLanguage(lang);
        }
    }

    private Resources getResources() {
        return mContext.getResources();
    }

    private void setLangView(int langId) {
        // An unknown id yields no Language, and in that case the current language label is left
        // unchanged.
        Language language = ICMUtils.getLanguage(mContext, langId);
        if (language != null) {
            mView.setLanguageView(language.getName());
        }
    }

    private void setMuteView(int mute) {
        // MUTE_ON pairs the on icon with the icm_more_mute_off label; any other value pairs the
        // off icon with icm_more_mute_on.
        if (mute == ICMConstant.MUTE_ON) {
            mView.setMuteView(R.mipmap.icon_icm_mute_on, getResources().getString(R.string.icm_more_mute_off));
        } else {
            mView.setMuteView(R.mipmap.icon_icm_mute_off, getResources().getString(R.string.icm_more_mute_on));
        }
    }
}
