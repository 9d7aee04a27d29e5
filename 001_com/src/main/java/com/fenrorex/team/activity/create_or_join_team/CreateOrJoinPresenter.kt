/*
 * Drives the create, join and invite screen in one of three modes taken from the intent. Create
 * and invite ask the model for a code and show it with a countdown. Join waits for the password
 * the user types and enters the team once the model accepts it. Model replies come through
 * callback, which stores any returned team and moves the work to the main thread, and tick counts
 * the code's validity down once per second. onDestroy stops the countdown and releases the model.
 */
package com.fenrorex.team.activity.create_or_join_team

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.fenrorex.intercom.R
import com.fenrorex.intercom.common.ICMConstant
import com.fenrorex.intercom.common.ICMUtils
import com.fenrorex.intercom.entity.TeamCreateChannelResponse
import com.fenrorex.moui.common.applicationServer.CommonApplication
import com.fenrorex.team.activity.chat.TeamChatRoomActivity
import com.fenrorex.team.callback.ICallBackAdapter

class CreateOrJoinPresenter : ICreateOrJoinContract.ICreateOrJoinPresenter() {
    /**
     * Set by settingView and cleared in onDestroy; every call on it is null-safe.
     */
    private var view: ICreateOrJoinContract.ICreateOrJoinView? = null
    private var model: ICreateOrJoinContract.ICreateOrJoinModel? = CreateOrJoinModel()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Join unless the intent says otherwise; it decides how clickLauncher and onPassword behave.
     */
    private var mode = ICMConstant.ICM_MODE_JOIN
    /**
     * The team returned by create or join; enterTeam converts it for the chat room, and an invite
     * never sets it.
     */
    private var team: TeamCreateChannelResponse? = null
    /**
     * Seconds left on the shown code; tick lowers it by one each second.
     */
    private var validity = 0

    // Replies may arrive on any thread: each one is handled on the main thread.
    private val callback = object : ICallBackAdapter {
        override fun onNewChannel(state: Int, channel: TeamCreateChannelResponse?) {
            handler.post {
                view?.hideLoading()
                if (state == 0 && channel != null) {
                    team = channel
                    showCode(channel)
                } else view?.showMessage(getString(R.string.team_module_create_failed))
            }
        }

        override fun onJoinChannel(state: Int, channel: TeamCreateChannelResponse?) {
            handler.post {
                view?.hideLoading()
                if (state == 0 && channel != null) {
                    team = channel
                    enterTeam()
                } else {
                    // The typed code is cleared first; states 9001 and 9002 get their own prompts,
                    // and any other state gets the generic one.
                    view?.clearPassword()
                    view?.showMessage(getString(when (state) {
                        9001 -> R.string.prompt_join_channel_exist
                        9002 -> R.string.prompt_join_channel_invalid_code
                        else -> R.string.prompt_join_channel_failure
                    }))
                }
            }
        }

        override fun onGetInvite(state: Int, invite: TeamCreateChannelResponse?) {
            handler.post {
                view?.hideLoading()
                // The invite code is shown but team stays unset, so clickLauncher in invite mode
                // only closes the screen.
                if (state == 0 && invite != null) showCode(invite)
                else view?.showMessage(getString(R.string.icm_getinvite_fail))
            }
        }
    }

    private val tick = object : Runnable {
        override fun run() {
            // For example, starting from 3, the runs show 2, then 1, then the expired text at 0,
            // after which no further run is posted.
            validity--
            showValidity()
            if (validity > 0) handler.postDelayed(this, 1000)
        }
    }

    override fun settingView(view: ICreateOrJoinContract.ICreateOrJoinView?) {
        this.view = view
    }

    override fun initData(intent: Intent?) {
        model?.setCallBack(callback)
        // A missing extra or a null intent falls back to join mode.
        mode = intent?.getIntExtra("IntercomCreateMode", ICMConstant.ICM_MODE_JOIN) ?: ICMConstant.ICM_MODE_JOIN
        when (mode) {
            ICMConstant.ICM_MODE_CREATE -> {
                val name = intent?.getStringExtra("IntercomCreateChannelName")
                view?.showNewChannel(name)
                // The loading indicator stays until onNewChannel hides it.
                view?.showLoading()
                model?.newTeam(name)
            }
            ICMConstant.ICM_MODE_INVITE -> {
                view?.showNewChannel(intent?.getStringExtra("gname"))
                view?.showLoading()
                model?.getInvitationCode(intent?.getStringExtra("gid"))
            }
            else -> view?.showJoinChannel()
        }
    }

    /**
     * In invite mode the button closes the screen; otherwise it enters the team only once create
     * or join has returned one.
     */
    override fun clickLauncher() {
        if (mode == ICMConstant.ICM_MODE_INVITE) view?.finish()
        else if (team != null) enterTeam()
    }

    override fun onPassword(password: String?) {
        // Passwords are ignored outside join mode.
        if (mode == ICMConstant.ICM_MODE_JOIN) {
            view?.showLoading()
            model?.joinChannel(password)
        }
    }

    /**
     * Shows the code and restarts the countdown; the old tick is removed first, so a second code
     * never runs two countdowns.
     */
    private fun showCode(channel: TeamCreateChannelResponse) {
        view?.setPassword(channel.invitationCode)
        validity = channel.validity
        showValidity()
        handler.removeCallbacks(tick)
        // A validity of 0 or less shows the expired text and starts no countdown.
        if (validity > 0) handler.postDelayed(tick, 1000)
    }

    // 125 seconds show as "(02:05)"; none left shows that the code has expired.
    private fun showValidity() {
        view?.setValidity(if (validity <= 0) getString(R.string.prompt_invite_invalid)
        else String.format("(%02d:%02d)", validity / 60, validity % 60))
    }

    /**
     * Passes the team, converted to the chat room's channel type, under the key that
     * TeamChatRoomPresenter.initData reads, then closes this screen.
     */
    private fun enterTeam() {
        val intent = Intent(CommonApplication.getmApplication(), TeamChatRoomActivity::class.java)
        intent.putExtra("TeamICMChannelResponse", ICMUtils.convertChreateChannelResponseToICMChannel(team))
        view?.launchActivity(intent)
        view?.finish()
    }

    private fun getString(id: Int): String = CommonApplication.getmApplication().getString(id)

    /**
     * Stops the countdown, releases the model and drops the view, so replies posted later change
     * nothing on screen.
     */
    override fun onDestroy() {
        handler.removeCallbacks(tick)
        model?.destroy()
        view = null
    }
}
