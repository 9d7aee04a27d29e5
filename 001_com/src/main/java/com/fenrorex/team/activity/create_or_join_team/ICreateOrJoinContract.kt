package com.fenrorex.team.activity.create_or_join_team

import com.fenrorex.intercom.service.ICallback
import com.fenrorex.moui.common.mvp.BasePresenter
import com.fenrorex.moui.common.mvp.IModel
import com.fenrorex.moui.common.mvp.IView

/**
 * Create a team (mode 0), join one by its 4-digit code (mode 1), or show a team's invitation code (mode 2).
 */
interface ICreateOrJoinContract {

    interface ICreateOrJoinView : IView {
        fun showNewChannel(name: String?)
        fun showJoinChannel()
        /** Ready-formatted countdown text such as "(02:05)". */
        fun setValidity(validity: String?)
        fun setPassword(code: String?)
        fun clearPassword()
        fun launchActivity(intent: android.content.Intent)
        fun finish()
    }

    interface ICreateOrJoinModel {
        fun newTeam(name: String?)
        fun joinChannel(pwd: String?)
        fun getInvitationCode(gid: String?)
        /** Results come back through this callback; destroy() removes it. */
        fun setCallBack(callback: ICallback?)
        fun destroy()
    }

    /**
     * The presenter keeps its own ICreateOrJoinModel; BasePresenter's model slot is not used.
     */
    abstract class ICreateOrJoinPresenter : BasePresenter<IModel, ICreateOrJoinView>() {
        abstract fun settingView(view: ICreateOrJoinView?)
        /** The start button: enters the created team's room. */
        abstract fun clickLauncher()
        /** A full 4-digit code was typed. */
        abstract fun onPassword(password: String?)
    }
}
