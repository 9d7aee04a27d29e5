/*
 * MVP contract for the create, join and invite screen. The presenter drives the model's channel
 * requests. The model reports results back through the ICallback given to setICallback. The view
 * shows the invitation code, its countdown and the title.
 */
package com.fenrorex.intercom.activity.create;

import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.universal.mvp.IModel;
import com.fenrorex.universal.mvp.IView;

public interface CreateIcmContract {

    interface ICreateIcmModel extends IModel {

        /**
         * Must be set before any request is made; CreateIcmModel drops results while no callback
         * is set.
         */
        void setICallback(ICallback iCallback);

        void joinChannel(String code);

        void newChannel();

        void getInviteCode(ICMChannel channel);
    }

    interface ICreateIcmView extends IView {

        void showJoinChannel();

        void showNewChannel();

        void setValidity(String value);

        void setPassword(String value);

        void clearPassword();

        void setMainTitleText(String value);
    }

    interface ICreateIcmPresenter {

        void clickLauncher();

        void onPassword(String password);
    }
}
