/*
 * Sends a create-or-update fence request by posting the caller's parameters, passed through
 * HttpUtils.getAllParams, to the create endpoint, and hands results to the given callback. Unlike
 * MainMapPenModel it does not implement the contract's ModelApi.
 */
package com.fenrorex.mappen.model

import android.content.Context
import com.fenrorex.mappen.constant.MapPenUrlConstant
import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi
import com.fenrorex.model.common.http.client.HttpRequestClient
import com.fenrorex.moui.common.mvp.IModel
import com.fenrorex.moui.common.utils.HttpUtils

class CreateAndUpdateModel: IModel{
    fun createAndUpdateMapPen(context: Context, params: Map<String, Any>, callBack: HttpAbsCallbackApi){
        HttpRequestClient.getInstance().httpPost(context,MapPenUrlConstant.CREAT_MAP_PEN_DATA,HttpUtils.getAllParams(params),callBack)

    }

    override fun onDestroy() {

    }

}
