/*
 * Gives empty bodies to the ICallback events declared below. An implementer therefore overrides
 * only the events it reacts to, and every other event is ignored. Most events pass an Int state,
 * some with a nullable payload.
 */
package com.fenrorex.team.callback

import com.fenrorex.intercom.common.UnreadStack
import com.fenrorex.intercom.entity.TeamCreateChannelResponse
import com.fenrorex.intercom.entity.TeamICMChannel
import com.fenrorex.intercom.entity.TeamICMChannelResponse
import com.fenrorex.intercom.entity.TeamICMMember
import com.fenrorex.intercom.entity.TeamICMMessage
import com.fenrorex.intercom.entity.TeamICMOldChannel
import com.fenrorex.intercom.service.ICallback

/**
 * [ICallback] with empty default implementations, so callers override only what they need.
 */
interface ICallBackAdapter :ICallback{
    override fun onSetChannelQuick(state: Int, quick: Boolean) {
    }

    override fun onSetChannelCfg(state: Int, channel: TeamICMOldChannel?) {
    }

    override fun onOfflineMessage(state: Int, gid: String?) {
    }

    override fun onGetInvite(state: Int, invite: TeamCreateChannelResponse?) {
    }

    override fun onSendMessage(state: Int) {
    }

    override fun onChannels(state: Int, channels: MutableList<TeamICMChannel>?) {
    }

    override fun onNewChannel(state: Int, channel: TeamCreateChannelResponse?) {
    }

    /**
     * Unlike the state-based events, this one and onMessage carry only a group id and a payload.
     */
    override fun onChannel(gid: String?, channel: TeamICMChannelResponse?) {
    }

    override fun onMessage(gid: String?, message : TeamICMMessage?) {
    }

    override fun onSetFriendNickname(state: Int) {
    }

    override fun onGlobalMute(state: Int) {
    }

    override fun onPrivateChannel(state: Int, channel: TeamICMChannel?) {
    }

    /**
     * TeamSetNamePresenter overrides this and onSetGname, finishing its screen when state is 0.
     */
    override fun onSetNickname(state: Int) {
    }

    override fun onMemberList(state: Int, members: MutableList<TeamICMMember>?) {
    }

    override fun onExitChannel(state: Int, channel: TeamICMOldChannel?) {

    }

    /**
     * Receives only a nullable UnreadStack, with no state code or id.
     */
    override fun onHintMessage(stack: UnreadStack?) {
    }

    override fun onTranslate(state: Int, message: TeamICMMessage?) {
    }

    override fun onSetGname(state: Int) {
    }

    override fun onJoinChannel(state: Int, channel: TeamCreateChannelResponse?) {
    }

    /**
     * The map pen events take no arguments, so an override learns only that the event occurred.
     */
    override fun onCreateMapPen() {
    }

    override fun onMapPenData() {
    }

    /**
     * Reports the failure as nullable text rather than an Int state.
     */
    override fun onSendMsgFailed(msg: String?) {
    }

    override fun onTeanNameUpdateNotify(state: Int, team: TeamICMChannel?) {
    }
}
