/*
 * Supplies the model side of the team chat room contract, overriding its chat data request and
 * teardown hooks.
 */
package com.fenrorex.team.model

import com.fenrorex.team.contract.TeamChatRoomContract

class TeamChatRoomModel() : TeamChatRoomContract.ModelApi() {

    override fun getTeamChatData() {
        TODO("not implemented")
    }


    override fun onDestroy(){
        TODO("not implemented")
    }
}
