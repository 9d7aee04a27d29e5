/*
 * Declares the view, model and presenter roles for loading a team: the presenter asks the model to
 * load teams, and the found result reaches the view through getTeam.
 */
package com.fenrorex.team.activity.main

import com.fenrorex.intercom.entity.TeamICMChannel
import com.fenrorex.intercom.service.ICallback
import com.fenrorex.moui.common.mvp.BasePresenter
import com.fenrorex.moui.common.mvp.IModel
import com.fenrorex.moui.common.mvp.IView

interface ITeamContract {
    interface ITeamView : IView {
        /**
         * found is true only when a team was returned. team is null otherwise.
         */
        fun getTeam(found: Boolean?, team: TeamICMChannel?)
    }


    interface ITeamModel : IModel {
        fun destroy()
        fun loadTeams()
        fun setCallback(callback: ICallback?)
    }


    abstract class ITeamPresenter : BasePresenter<ITeamModel, ITeamView>() {
        abstract fun loadTeam()
        abstract fun settingView(settingView: ITeamView?)
    }
}
