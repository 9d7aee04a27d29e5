package com.fenrorex.team.contract

import com.fenrorex.moui.common.acitivity.MVPActivity
import com.fenrorex.moui.common.mvp.BasePresenter
import com.fenrorex.moui.common.mvp.IModel

/**
 * MVP contract of the team chat room: view, presenter and model APIs.
 */
interface TeamChatRoomContract {

    /**
     * Each chat-room view is an MVPActivity bound to PresenterApi.
     */
    abstract class ViewApi : MVPActivity<PresenterApi>() {
        /**
         * Outcome of getTeamChatData, reported without any data.
         */
        abstract fun getTeamChatDataSuccess()

        abstract fun getTeamChatDataFailed()

    }

    abstract class PresenterApi : BasePresenter<ModelApi,ViewApi>() {
        abstract fun getTeamChatData()
    }

    abstract class ModelApi : IModel {

        abstract fun getTeamChatData()
    }
}
