/*
 * Sends team or personal renames to the model, tagging each with this device's id and showing a
 * loading indicator until the model calls back. settingView must attach the view and initData must
 * register the callback with the model before any update. A state of 0 finishes the activity with
 * a code telling which name changed.
 */
package com.fenrorex.team.activity.user

import android.content.Intent

import com.fenrorex.intercom.common.ICMUtils
import com.fenrorex.moui.common.applicationServer.CommonApplication
import com.fenrorex.team.callback.ICallBackAdapter

class TeamSetNamePresenter :ITeamSetNameContract.ITeamSetNamePresenter() {
    private var view: ITeamSetNameContract.ITeamSetNameView?=null
    private var model: ITeamSetNameContract.ITeamSetNameModel? = TeamSetModel()

    override fun onCreate() {

    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    /**
     * With no view attached, the safe calls skip the loading indicator, but the request still goes
     * out.
     */
    override fun updateTeamName(gid: String?,gname:String?) {
        view?.showLoading()
        model?.updateTeamName(ICMUtils.getDeviceId(CommonApplication.getmApplication()),gid,gname)
    }

    override fun updateMySelfName(name:String?) {
        view?.showLoading()
        model?.updateMySelfName(ICMUtils.getDeviceId(CommonApplication.getmApplication()),name)
    }

    override fun settingView(view: ITeamSetNameContract.ITeamSetNameView?) {
        this.view = view
    }

    override fun initData(intent: Intent?) {
        model?.setCallback(callback)
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }

    // Closes the screen with a result code once the rename succeeds
    private var callback=object : ICallBackAdapter{
        override fun onSetGname(state: Int) {
            view?.hideLoading()
            // Any other state only hides the loading indicator and leaves the screen open.
            if(state==0){
                view?.finishActivity(TeamSetNameActivity.UPDATE_TEAM_NAME)
            }
        }

        override fun onSetNickname(state: Int) {
            view?.hideLoading()
            if(state==0){
                view?.finishActivity(TeamSetNameActivity.UPDATE_MYSELF)
            }
        }

    }
}
