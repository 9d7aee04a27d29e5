/*
 * Builds team requests and sends each one as an IQ message through the shared message service,
 * tagged with a session constant. There are three requests: create a team, join one by invitation
 * code, and ask for a group's invitation code. Each request carries this device's id. setCallBack
 * registers a callback with that service under this class's name, and destroy deletes the same
 * key, so the two calls pair up.
 */
package com.fenrorex.team.activity.create_or_join_team

import com.fenrorex.intercom.common.ICMConstant
import com.fenrorex.intercom.common.ICMUtils
import com.fenrorex.intercom.entity.TeamICMReqInvite
import com.fenrorex.intercom.entity.TeamICMReqJoin
import com.fenrorex.intercom.service.ICallback
import com.fenrorex.moui.common.applicationServer.CommonApplication
import com.fenrorex.team.utils.MessageServiceUtil

class CreateOrJoinModel : ICreateOrJoinContract.ICreateOrJoinModel {

    override fun newTeam(name: String?) {
        // Creating a team reuses the join body, with gname set and no invitation code.
        val body = TeamICMReqJoin()
        body.deviceId = ICMUtils.getDeviceId(CommonApplication.getmApplication().applicationContext)
        body.gname = name
        MessageServiceUtil.getMessageServiceInstance().pushIQMessage("com.fenrorex.mpush.team.create", body, ICMConstant.SESSION_CREATE_INTERCOM)
    }

    override fun setCallBack(callback: ICallback?) {
        // The key is the class name, so every instance of this class uses the same key.
        MessageServiceUtil.getMessageServiceInstance().addCallback(javaClass.name, callback)
    }

    override fun joinChannel(pwd: String?) {
        val body = TeamICMReqJoin()
        body.deviceId = ICMUtils.getDeviceId(CommonApplication.getmApplication().applicationContext)
        body.invitationCode = pwd
        MessageServiceUtil.getMessageServiceInstance().pushIQMessage("com.fenrorex.mpush.team.join", body, ICMConstant.SESSION_JOIN_INTERCOM)
    }

    override fun destroy() {
        MessageServiceUtil.getMessageServiceInstance().delCallback(javaClass.name)
    }

    override fun getInvitationCode(gid: String?) {
        val body = TeamICMReqInvite()
        body.gid = gid
        // Here the Application itself is passed, not its applicationContext.
        body.deviceId = ICMUtils.getDeviceId(CommonApplication.getmApplication())
        MessageServiceUtil.getMessageServiceInstance().pushIQMessage("com.fenrorex.mpush.team.applyinvitationcode", body, ICMConstant.SESSION_GET_INVITA)
    }

    /**
     * Removing the callback happens in destroy, not here.
     */
    fun onDestroy() {
    }
}
