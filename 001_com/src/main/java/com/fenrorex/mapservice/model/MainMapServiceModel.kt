/*
 * Forms the network side of the map-service screen. Each request method posts to its endpoint with
 * the caller's parameters passed through HttpUtils.getAllParams. It hands the response to the
 * given callback instead of returning it.
 */
package com.fenrorex.mapservice.model

import android.content.Context
import com.fenrorex.mapservice.constant.MapServiceUrlConstant
import com.fenrorex.mapservice.contract.MainMapServiceContract
import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi
import com.fenrorex.model.common.http.client.HttpRequestClient
import com.fenrorex.moui.common.utils.HttpUtils

class MainMapServiceModel: MainMapServiceContract.ModelApi{
    override fun getDefaultData(context: Context, params: Map<String, Any>, callBack: HttpAbsCallbackApi) {
        // Uses the shared HttpRequestClient instance and passes the caller's context along with
        // the request.
        HttpRequestClient.getInstance().httpPost(context, MapServiceUrlConstant.GET_MAP_SERVICE_DEFAULT_DATA, HttpUtils.getAllParams(params), callBack)
    }

    override fun getClassifyData(context: Context, params: Map<String, Any>, callBack: HttpAbsCallbackApi) {
        HttpRequestClient.getInstance().httpPost(context, MapServiceUrlConstant.GET_MAP_SERVICE_CLASSIFY_DATA, HttpUtils.getAllParams(params), callBack)
    }

    /**
     * The model holds no state, so there is nothing to release on destroy.
     */
    override fun onDestroy() {

    }
}
