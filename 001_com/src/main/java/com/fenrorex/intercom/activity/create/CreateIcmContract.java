/*
 * Declares the model, view and presenter roles for the screen that creates a channel, joins one
 * with an invitation code, or shows a code for an existing channel. The presenter drives the
 * model, the model reports back through a callback, and the view receives titles, codes and
 * validity text.
 */
package com.fenrorex.intercom.activity.create;

import com.fenrorex.intercom.entity.TeamCreateChannelResponse;
import com.fenrorex.universal.mvp.IModel;
import com.fenrorex.universal.mvp.IView;

public interface CreateIcmContract {
    
    interface ICreateIcmModel extends IModel {
        /**
         * Results and errors reach the presenter only through this callback, so it has to be set
         * before any request is made.
         */
        void setICallback(ICallback callback);
        void joinChannel(String password);
        void newChannel(String gname);
        void getInviteCode(TeamCreateChannelResponse channel);
    }

    interface ICreateIcmView extends IView {
        void showJoinChannel();
        void showNewChannel(String gname);

        void setValidity(String validity);
        void setPassword(String key);
        void clearPassword();
        void setMainTitleText(String title);
    }

    interface ICreateIcmPresenter {
        void clickLauncher();
        void onPassword(String password);
    }
}
