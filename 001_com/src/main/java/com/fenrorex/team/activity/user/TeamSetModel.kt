package com.fenrorex.team.activity.user

import com.fenrorex.intercom.common.ICMConstant
import com.fenrorex.intercom.database.TeamICMChannelDB
import com.fenrorex.intercom.database.TeamNicknameDB
import com.fenrorex.intercom.entity.TeamICMReqGname
import com.fenrorex.intercom.entity.TeamICMReqNickname
import com.fenrorex.intercom.entity.TeamNicknameEntity
import com.fenrorex.intercom.service.ICallback
import com.fenrorex.moui.common.applicationServer.CommonApplication
import com.fenrorex.team.utils.MessageServiceUtil

/**
 * Sends team-name and nickname change requests through the shared message service and mirrors the
 * changes into two local databases: team channels and nicknames. Network and database updates are
 * separate calls, so the caller decides when to write locally, for example after a reply. The
 * callback is registered under this class's name, which is the key used to find it later.
 */
class TeamSetModel : ITeamSetNameContract.ITeamSetNameModel {
    override fun onDestroy() {
    }

    /**
     * Both databases are opened on the application context, so they are not tied to any activity's
     * lifetime.
     */
    private var mChannelDB: TeamICMChannelDB? = TeamICMChannelDB(CommonApplication.getmApplication())
    private var mNicknameDB: TeamNicknameDB? = TeamNicknameDB(CommonApplication.getmApplication())
    override fun setCallback(callback: ICallback?) {
        MessageServiceUtil.getMessageServiceInstance().addCallback(javaClass.name, callback)
    }

    override fun updateTeamDBName(gid: String?, name: String?) {
        // If no channel is stored for gid, the query yields null and nothing is written. There is
        // no insert here, unlike the nickname path.
        val channel = mChannelDB?.query(gid)
        channel?.apply {
            gname = name
            mChannelDB?.update(this)
        }
    }


    // Updates the stored nickname for the device, creating an entry if none exists
    override fun updateMySelfDBName(deviceId: String?, name: String?) {
        val nicknames = mNicknameDB?.queryWithDeviceId(deviceId)
        if (nicknames == null || nicknames.size == 0) {
            val nick = TeamNicknameEntity()
            nick.deviceId = deviceId
            nick.nickname = name
            mNicknameDB?.insertOrUpdate(nick)
        } else {
            // Only the first entry for the device is changed. Any other entries for the same
            // device id keep their old nickname.
            val nicknameEntity = nicknames[0]
            nicknameEntity.nickname = name
            mNicknameDB?.insertOrUpdate(nicknameEntity)
        }
    }

    override fun updateTeamName(deviceId: String?, gid: String?, name: String?) {
        val teamICMReqGname = TeamICMReqGname()
        teamICMReqGname.gname = name
        teamICMReqGname.deviceId = deviceId
        teamICMReqGname.gid = gid
        // Each request is sent with a route string and a session constant, which together let the
        // reply be told apart from the nickname reply.
        MessageServiceUtil.getMessageServiceInstance().pushIQMessage("com.fenrorex.mpush.team.setgname", teamICMReqGname, ICMConstant.SESSION_SET_GNAME)
    }

    override fun updateMySelfName(deviceId: String?, name: String?) {
        val teamICMReqNickname = TeamICMReqNickname()
        teamICMReqNickname.deviceId = deviceId
        // The new name is sent in the request's serialNumber field, and the route is
        // setserialnumber.
        teamICMReqNickname.serialNumber = name
        MessageServiceUtil.getMessageServiceInstance().pushIQMessage("com.fenrorex.mpush.team.setserialnumber", teamICMReqNickname, ICMConstant.SESSION_SET_NICKNAME)
    }
}
