package com.fenrorex.intercom.activity.setting;

import android.content.Context;

import com.fenrorex.intercom.database.TeamICMChannelDB;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMReqGname;
import com.fenrorex.intercom.service.ServiceModel;

/**
 * Rename model: forwards group-name service callbacks to the registered IRenameCallback, and on
 * success stores the new name in the channel table.
 */
public class ICMSettingRenameModel extends ServiceModel implements ICMSettingRenameContract.IICMSettingRenameModel {
    private IRenameCallback mCallback;
    private TeamICMChannelDB mChannelDB;
    private TeamICMReqGname mBody;

    public ICMSettingRenameModel(Context context) {
        super(context);
        mChannelDB = new TeamICMChannelDB(context);
    }

    @Override
    public void setCallback(IRenameCallback renameCallback) {
        this.mCallback = renameCallback;
    }

    @Override
    public void setIntercomName(TeamICMReqGname body) {
       mBody = body;
       setGname(body);
    }

    public void onDestroy() {
        // Releases the service-side resources held by ServiceModel.
        destroy();
    }

    @Override
    public void onSetGname(int state) {
        // The base handling runs first, so the base class sees the result before the presenter
        // does. A null callback simply drops the event.
        super.onSetGname(state);
        TeamICMChannel channel = state == 0 && null != mBody ? mChannelDB.query(mBody.getGid()) : null;
        if (null != channel) {
            channel.setGname(mBody.getGname());
            mChannelDB.update(channel);
        }
        if(null != mCallback) {
            mCallback.onSetGroupName(state);
        }
    }
}
