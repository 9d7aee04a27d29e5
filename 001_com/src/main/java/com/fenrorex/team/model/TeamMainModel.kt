/*
 * Fetches the team channel list over the message service for the main team screen. The constructor
 * taking a view holds the activity weakly and registers this object as a callback keyed by its
 * class name. getChannelsData sends the request, and results reach the screen through onChannels.
 * onDestroy unregisters and drops the view.
 */
package com.fenrorex.team.model

import com.fenrorex.intercom.common.ICMConstant
import com.fenrorex.intercom.common.ICMUtils
import com.fenrorex.intercom.entity.TeamICMChannel
import com.fenrorex.intercom.entity.TeamICMReqChannel
import com.fenrorex.intercom.service.ICallback
import com.fenrorex.moui.common.applicationServer.CommonApplication
import com.fenrorex.moui.common.mvp.IModel
import com.fenrorex.team.activity.main.AbastractTeamMainActivity
import com.fenrorex.team.callback.ICallBackAdapter
import com.fenrorex.team.utils.MessageServiceUtil

import java.lang.ref.WeakReference

class TeamMainModel() : TeamMainModelApi, IModel, ICallBackAdapter {

    private val TAG = TeamMainModel::class.java.name
    private var mView: WeakReference<AbastractTeamMainActivity>? = null

    constructor(view: AbastractTeamMainActivity) : this() {

        this.mView = WeakReference(view)
        setCallBack(this)
    }


    override fun onChannels(state: Int, channels: MutableList<TeamICMChannel>?) {
        val view = mView?.get()
        // A result that arrives after the activity is collected, finishing or destroyed is
        // dropped.
        if (null != view){
            if (!view.isFinishing && !view.isDestroyed) {
                // State 0 means success; any other value is passed to the view as the failure
                // code.
                if (state == 0) {
                    view.onGetChannelsSucces(channels)
                }else{
                    view.onGetChannelsFailed(state)
                }
            }
        }
    }


    override fun onCreateMapPen() {

    }

    override fun onMapPenData() {

    }


    override fun setCallBack(callBack: ICallback) {
        MessageServiceUtil.getMessageServiceInstance().addCallback(TAG, callBack)
    }

    override fun getChannelsData() {
        // The request carries only this device's ID.
        val find = TeamICMReqChannel()
        find.deviceId = ICMUtils.getDeviceId(CommonApplication.getmApplication())
        MessageServiceUtil.getMessageServiceInstance().pushIQMessage("com.fenrorex.mpush.team.findlist", find, ICMConstant.SESSION_GET_CHANNEL)
    }


    override fun onDestroy() {

        MessageServiceUtil.getMessageServiceInstance().delCallback(TAG)
        mView = null

    }

}
