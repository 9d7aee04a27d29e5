/*
 * Requests this device's team channel list over the shared message service, and registers or
 * removes the callback that will receive the reply. setCallback should be called before loadTeams
 * so the reply has a listener. destroy removes that listener under the same key.
 */
package com.fenrorex.team.activity.main

import com.fenrorex.intercom.common.ICMConstant
import com.fenrorex.intercom.common.ICMUtils
import com.fenrorex.intercom.entity.TeamICMReqChannel
import com.fenrorex.intercom.service.ICallback
import com.fenrorex.moui.common.applicationServer.CommonApplication
import com.fenrorex.team.utils.MessageServiceUtil

class TeamModel : ITeamContract.ITeamModel {

    override fun onDestroy() {
    }

    // Callbacks are registered under the fixed key "javaClass"
    override fun setCallback(callback: ICallback?) {
        MessageServiceUtil.getMessageServiceInstance()
            .addCallback("javaClass", callback)
    }

    /**
     * Removes whatever callback is registered under "javaClass", so it must use the same key as
     * setCallback.
     */
    override fun destroy() {
        MessageServiceUtil.getMessageServiceInstance()
            .delCallback("javaClass")
    }

    override fun loadTeams() {
        val teamICMReqFindlist = TeamICMReqChannel()
        // The device id comes from the application context, so the request is tied to the current
        // device and not to a user.
        teamICMReqFindlist.deviceId = ICMUtils.getDeviceId(CommonApplication.getmApplication().applicationContext)
        MessageServiceUtil.getMessageServiceInstance().pushIQMessage("com.fenrorex.mpush.team.findlist", teamICMReqFindlist, ICMConstant.SESSION_GET_CHANNEL)
    }
}
