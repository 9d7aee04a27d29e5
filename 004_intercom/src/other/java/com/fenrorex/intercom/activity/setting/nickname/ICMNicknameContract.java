/*
 * Groups the presenter, view and model interfaces of the nickname screen; the view and model add
 * nothing to their base interfaces.
 */
package com.fenrorex.intercom.activity.setting.nickname;

import android.content.Intent;

import com.fenrorex.universal.mvp.IModel;
import com.fenrorex.universal.mvp.IView;

public class ICMNicknameContract {
    interface IICMNicknamePresenter {
        void initContextView(Intent intent);
    }

    interface ICMNickNameView extends IView {

    }

    interface ICMNicknameModel extends IModel {

    }
}
