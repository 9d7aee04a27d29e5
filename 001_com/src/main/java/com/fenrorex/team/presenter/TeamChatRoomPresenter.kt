/*
 * Presenter for the team chat room that passes chat data requests to the chat room model.
 */
package com.fenrorex.team.presenter

import com.fenrorex.team.contract.TeamChatRoomContract
import com.fenrorex.team.model.TeamChatRoomModel

import java.lang.ref.WeakReference

class TeamChatRoomPresenter() : TeamChatRoomContract.PresenterApi() {

    private var myView: WeakReference<TeamChatRoomContract.ViewApi>? = null

    /**
     * Requires mModel, which the constructor taking a view sets.
     */
    override fun getTeamChatData() {
        mModel.getTeamChatData()
    }

    /**
     * Keeps the view only weakly, so this presenter never keeps the screen from being collected.
     */
    constructor(view: TeamChatRoomContract.ViewApi) : this() {

        this.myView = WeakReference(view)
        mModel = TeamChatRoomModel()
    }


}
