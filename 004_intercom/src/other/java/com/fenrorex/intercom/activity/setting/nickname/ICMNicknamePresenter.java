/*
 * Presenter for the nickname screen that receives its model and view through its injectable
 * constructor and passes both to BasePresenter; initContextView does nothing with the intent.
 */
package com.fenrorex.intercom.activity.setting.nickname;

import android.content.Intent;

import com.fenrorex.universal.mvp.BasePresenter;

import javax.inject.Inject;

public class ICMNicknamePresenter extends BasePresenter<ICMNicknameContract.ICMNicknameModel, ICMNicknameContract.ICMNickNameView> implements ICMNicknameContract.IICMNicknamePresenter {

    @Inject public ICMNicknamePresenter(ICMNicknameContract.ICMNicknameModel model, ICMNicknameContract.ICMNickNameView view) {
        super(model, view);
    }

    @Override public void initContextView(Intent intent) {

    }
}
