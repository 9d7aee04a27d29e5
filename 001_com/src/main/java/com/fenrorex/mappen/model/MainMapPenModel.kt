/*
 * Implements the contract's model by posting the request parameters, passed through
 * HttpUtils.getAllParams, to the fetch or create endpoint through the shared HttpRequestClient
 * instance. Responses go straight to the caller's callback without parsing here. Its create call
 * uses the same endpoint as CreateAndUpdateModel.
 */
package com.fenrorex.mappen.model

import android.content.Context
import com.fenrorex.mappen.constant.MapPenUrlConstant
import com.fenrorex.mappen.contract.MainMapPenActivityContract
import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi
import com.fenrorex.model.common.http.client.HttpRequestClient
import com.fenrorex.moui.common.utils.HttpUtils

class MainMapPenModel : MainMapPenActivityContract.ModelApi {
    override fun getMapPenData(context: Context, params: Map<String, Any>, callBack: HttpAbsCallbackApi) {
        HttpRequestClient.getInstance().httpPost(context,MapPenUrlConstant.GET_MAP_PEN_DATA,HttpUtils.getAllParams(params),callBack)
    }

    override fun createMapPen(context: Context, params: Map<String, Any>,callBack: HttpAbsCallbackApi) {
        HttpRequestClient.getInstance().httpPost(context,MapPenUrlConstant.CREAT_MAP_PEN_DATA,HttpUtils.getAllParams(params),callBack)
    }


    override fun onDestroy() {

    }
}
