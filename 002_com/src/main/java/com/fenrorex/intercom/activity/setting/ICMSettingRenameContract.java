/*
 * Groups the rename screen's MVP interfaces: the model sends a TeamICMReqGname and reports through
 * a registered IRenameCallback, and the view receives the outcome as a boolean.
 */
package com.fenrorex.intercom.activity.setting;

import com.fenrorex.intercom.entity.TeamICMReqGname;
import com.fenrorex.universal.mvp.IModel;
import com.fenrorex.universal.mvp.IView;

public interface ICMSettingRenameContract {

    interface IICMSettingRenameModel extends IModel {

        void setIntercomName(TeamICMReqGname body);

        void setCallback(IRenameCallback callback);
    }

    interface IICMSettingRenameView extends IView {
        void renameSuccess(boolean isOk);
    }
}
