/*
 * Declares the roles for renaming a team or the user's own nickname. The model sends rename
 * requests, updates local database copies and registers a reply callback. The presenter takes only
 * the new name, and for the team also the group id. The view closes with a result type.
 */
package com.fenrorex.team.activity.user

import com.fenrorex.intercom.service.ICallback
import com.fenrorex.moui.common.mvp.BasePresenter
import com.fenrorex.moui.common.mvp.IModel
import com.fenrorex.moui.common.mvp.IView

interface ITeamSetNameContract {
    interface ITeamSetNameView : IView {
        /**
         * type selects which rename finished, matching the activity's UPDATE_TEAM_NAME or
         * UPDATE_MYSELF values.
         */
        fun finishActivity(type: Int?)

    }


    interface ITeamSetNameModel : IModel {
        fun updateTeamName(deviceId: String?, gid: String?, name: String?)
        fun updateMySelfName(deviceId: String?, name: String?)
        fun setCallback(callback: ICallback?)
        fun updateTeamDBName(gid: String?, name: String?)
        fun updateMySelfDBName(deviceId: String?, name: String?)
    }


    abstract class ITeamSetNamePresenter : BasePresenter<ITeamSetNameModel, ITeamSetNameView>() {
        abstract fun updateTeamName(gid: String?, name: String?)
        abstract fun updateMySelfName(name: String?)
        abstract fun settingView(settingView: ITeamSetNameView?)
    }
}
