/*
 * Drives a screen that edits either a nickname or a channel group name. initData reads the device
 * id, edit type and group id from the launching intent, fills the view's title and edit field,
 * looks up the channel by gid and registers a callback on the model. submit checks the network and
 * sends the new text to the model. The callback then hides loading, shows a result message and, on
 * code 0, writes the value to the local database. initData must run before submit, because it sets
 * type, gid, deviceId and the callback.
 */
package com.fenrorex.intercom.activity.setting.nickname;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.model.PrefsModel;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.dagger.scope.ActivityScope;
import com.fenrorex.universal.mvp.BasePresenter;
import com.fenrorex.universal.utils.NetworkUtils;

import javax.inject.Inject;

@ActivityScope
public class ICMNicknamePresenter extends BasePresenter<ICMNicknameContract.ICMNicknameModel, ICMNicknameContract.ICMNickNameView>
        implements ICMNicknameContract.IICMNicknamePresenter {

    @Inject
    Context mContext;
    /**
     * Channel found by gid in initData; if it is null, the nickname database updates are skipped
     * and only logged.
     */
    private TeamICMChannel mChannel;
    /**
     * submit overwrites nickName and gname, so the callbacks save and return the value that was
     * sent.
     */
    private String deviceId, nickName, gid, gname;
    private int type;

    @Inject
    public ICMNicknamePresenter(ICMNicknameContract.ICMNicknameModel model, ICMNicknameContract.ICMNickNameView view) {
        super(model, view);
    }

    @Override
    public void initContextView(Intent intent) {

    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        if (intent != null) {
            deviceId = intent.getStringExtra("ICMDeviceId");
            // type is 0 when the extra is missing; every type except GNAME takes the nickname
            // branch here.
            type = intent.getIntExtra("ICMSetType", 0);
            if(type == ICMConstant.ICM_SET_TYPE_GNAME) {
                gname = intent.getStringExtra("ICMChannelGname");
                mView.showEditContent(gname);
                gid = intent.getStringExtra("ICMChannelGid");
                mView.showTitle(mContext.getString(R.string.intercom_module_icm_nick_gname_title));

            }else {
                gid = intent.getStringExtra("ICMChannelGid");
                nickName = intent.getStringExtra("ICMChannelnickname");
                mView.showEditContent(nickName);
                mView.showTitle(mContext.getString(R.string.intercom_module_icm_nick_nick_title));
            }
        }
        // A missing gid is only logged; the channel lookup below still runs with it.
        if(TextUtils.isEmpty(gid)){
            Logger.e("icmNicknamePresenter gid is null");
        }
        mChannel = mModel.getICMChannelByGid(gid);


        // In each callback, code 0 means success; any other code shows the failure message and
        // leaves the database unchanged.
        mModel.setCallback(new INKCallback() {
            @Override
            public void onSetNickname(int code) {
                mView.hideLoading();
               if(code == 0){
                   updateDBNickname();
                   mView.showMessage(mContext.getString(R.string.intercom_module_icm_set_success));
                   // Marks the nickname as changed in preferences, then hands the submitted
                   // nickName back to the calling screen.
                   PrefsModel.setNicknameChange(mContext,true);
                   mView.setActivityResult(nickName);
               }else {
                   mView.showMessage(mContext.getString(R.string.intercom_module_icm_fail));
               }
            }

            @Override
            public void onSetFriendNickname(int code) {
                mView.hideLoading();

                if(code == 0) {
                    updateFriendDBNickname();
                    mView.showMessage(mContext.getString(R.string.intercom_module_icm_set_success));
                    PrefsModel.setNicknameChange(mContext,true);

                    mView.setActivityResult(nickName);
                }else {
                    mView.showMessage(mContext.getString(R.string.intercom_module_icm_fail));
                }
            }

            @Override
            public void onSetGname(int code) {
                mView.hideLoading();

               if(code == 0) {
                   mView.showMessage(mContext.getString(R.string.intercom_module_icm_set_success));
                   updateDBGname(gid,gname);
                   // A successful group rename closes the screen directly instead of setting an
                   // activity result.
                   mView.killMyself();
               }else {
                   mView.showMessage(mContext.getString(R.string.intercom_module_icm_fail));
               }
            }
        });
    }

    private void updateDBNickname(){
        if(mChannel != null){
            mModel.updateDBNickName(mChannel.getType(), deviceId, nickName);
        }else{
            Logger.d("updateDBNickname fail channel is null");
        }
    }
    /**
     * Makes the same model call as updateDBNickname; only the log text differs.
     */
    private void updateFriendDBNickname(){
        if(mChannel != null){
            mModel.updateDBNickName(mChannel.getType(), deviceId, nickName);
        }else{
            Logger.d("updateFriendDBNickname fail channel is null");
        }
    }

    private void updateDBGname(String gid,String gname){
        mModel.updateDBGname(gid,gname);
    }

    @Override
    public void submit(String content) {
        // Without a network, nothing is sent and loading is never shown.
        if (!NetworkUtils.INSTANCE.hasNetwork(mContext)) {
            mView.showMessage(mContext.getString(R.string.intercom_module_prompt_network_error));
            return;
        }
        // Any type outside the three handled here makes submit do nothing.
        if(type == ICMConstant.ICM_SET_TYPE_MY_NICKNAME || type == ICMConstant.ICM_SET_TYPE_OTHER_NICKNAME) {
            mView.showLoading();
            nickName = content;
            // If the target device id equals this device's own id, the user is renaming themself;
            // otherwise the friend call gets this device's id first and the target id second.
            if (deviceId != null && deviceId.equals(ICMUtils.getDeviceId(mContext))) {
                mModel.setMeNickname(deviceId, nickName);
            } else {
                mModel.setFriendNicknam(ICMUtils.getDeviceId(mContext), deviceId, nickName);
            }
        }else if(type == ICMConstant.ICM_SET_TYPE_GNAME){
            gname = content;
            mView.showLoading();
            // The group rename is sent with the launching device id and the gid.
            mModel.setGname(deviceId,gid,gname);
        }
    }

    @Override
    public void exit() {
        // exit only asks the view for a dialog and changes no state.
        mView.showExitDialog();
    }
}
