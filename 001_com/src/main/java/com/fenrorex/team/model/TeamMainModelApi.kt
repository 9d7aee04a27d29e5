/*
 * Model contract for requesting channels and registering a message-service callback.
 */
package com.fenrorex.team.model

import com.fenrorex.intercom.service.ICallback

interface TeamMainModelApi{


    fun getChannelsData()


    fun setCallBack(callBack: ICallback)

}
