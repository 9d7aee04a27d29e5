/*
 * Model for the nickname screen that takes its behavior from ServiceModel through the
 * context-taking constructor and releases nothing on destroy.
 */
package com.fenrorex.intercom.activity.setting.nickname;

import android.content.Context;

import com.fenrorex.intercom.service.ServiceModel;

public class ICMNicknameModel extends ServiceModel implements ICMNicknameContract.ICMNicknameModel {
    public ICMNicknameModel(Context context) {
        super(context);
    }

    @Override
    public void onDestroy() {

    }
}
