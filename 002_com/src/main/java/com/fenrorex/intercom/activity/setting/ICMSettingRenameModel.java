package com.fenrorex.intercom.activity.setting;

import android.content.Context;

import com.fenrorex.intercom.database.ICMLanguageDB;
import com.fenrorex.intercom.entity.ICMReqSetGName;
import com.fenrorex.intercom.service.ServiceModel;

/**
 * Rename model: forwards group-name service callbacks to the registered IRenameCallback.
 */
public class ICMSettingRenameModel extends ServiceModel implements ICMSettingRenameContract.IICMSettingRenameModel {
    private IRenameCallback mCallback;
    private ICMLanguageDB mLanguageDB;

    public ICMSettingRenameModel(Context context) {
        super(context);
        mLanguageDB = new ICMLanguageDB(context);
    }

    @Override
    public void setCallback(IRenameCallback renameCallback) {
        this.mCallback = renameCallback;
    }

    @Override
    public void setIntercomName(ICMReqSetGName body) {
       setGroupName(body);
    }

    public void onDestroy() {
        // Releases the service-side resources held by ServiceModel.
        destroy();
    }

    @Override
    public void onNotifyGroupNameChange(ICMReqSetGName body) {
        // The base handling runs first, then the callback. A null callback simply drops the event.
        super.onNotifyGroupNameChange(body);
        if(null != mCallback) {
            mCallback.onNotifyGroupNameChange(body);
        }
    }

    @Override
    public void onSetGroupName(int state, ICMReqSetGName body) {
        // Same order as above, so the base class sees the result before the presenter does.
        super.onSetGroupName(state, body);
        if(null != mCallback) {
            mCallback.onSetGroupName(state,body);
        }
    }
}
