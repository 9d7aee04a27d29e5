/*
 * Connects the team model to a team view. initData registers the channel callback, loadTeam sends
 * the request, and the reply is turned into a single found or not-found call on the view.
 * onDestroy detaches the view and model, so no method that uses them may run afterwards.
 */
package com.fenrorex.team.activity.main

import android.content.Intent
import com.fenrorex.intercom.entity.TeamICMChannel
import com.fenrorex.team.callback.ICallBackAdapter

class TeamPresenter : ITeamContract.ITeamPresenter() {
    private var view: ITeamContract.ITeamView? = null
    private var model: ITeamContract.ITeamModel? = TeamModel()
    private val callback = object : ICallBackAdapter {
        // The first returned channel is reported as the current team
        override fun onChannels(state: Int, channels: MutableList<TeamICMChannel>?) {
            // A state other than 0, a null list or an empty list all report not found. A view must
            // be set by then.
            if (state == 0 && channels != null && channels.size > 0)
                view!!.getTeam(true, channels[0])
            else view!!.getTeam(false, null)
        }

    }

    override fun loadTeam() {
        model!!.loadTeams()
    }

    override fun settingView(settingView: ITeamContract.ITeamView?) {
        view = settingView
    }

    override fun onCreate() {
    }


    override fun onStart() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
        view = null
        // destroy unregisters the callback before the model reference is dropped, so later replies
        // are not delivered here.
        model!!.destroy()
        model = null
    }

    override fun initData(intent: Intent?) {
        // The callback has to be registered here, before loadTeam, or the channel reply has no
        // receiver.
        model!!.setCallback(callback)
    }
}
