/*
 * Defines the view, presenter and model roles of the map-service screen. The presenter is typed to
 * both the model and view contracts, which binds the three together. A presenter call takes a
 * parameter map, and the model contract takes that map with a context and an HTTP callback.
 * Results reach the view through paired success or failure callbacks, one pair for service points
 * and one for service categories.
 */
package com.fenrorex.mapservice.contract

import android.content.Context
import com.fenrorex.mapservice.entity.ServiceClassifyBean
import com.fenrorex.mapservice.entity.ServicePointBean
import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi
import com.fenrorex.moui.common.acitivity.MVPActivity
import com.fenrorex.moui.common.mvp.BasePresenter
import com.fenrorex.moui.common.mvp.IModel

/**
 * mapservice moudle mvp protocol pattern check class.
 *
 */
interface MainMapServiceContract {

    // view层
    abstract class ViewApi : MVPActivity<PreseneterApi>() {

        // 获取默认数据成功回调
        abstract fun getDefaultDataSuccess(data: MutableList<ServicePointBean.BodyBean.ServiceListBean>)

        // 获取默认数据失败回调
        abstract fun getDefaultDataFailed()

        // 获取地图服务分类成功回调
        abstract fun getClassifyDataSuccess(data: MutableList<ServiceClassifyBean.BodyBean.LbsServiceTypesBean>)

        // 获取地图服务分类失败回调
        abstract fun getClassifyDataFailed()

    }

    // presenter层
    abstract class PreseneterApi : BasePresenter<ModelApi, ViewApi>() {

        /**
         * Pairs with the view's getDefaultDataSuccess and getDefaultDataFailed callbacks.
         */
        abstract fun getDefaultData(params: Map<String, Any>)

        /**
         * Pairs with the view's getClassifyDataSuccess and getClassifyDataFailed callbacks.
         */
        abstract fun getClassifyData(params: Map<String, Any>)
    }

    // model层
    interface ModelApi: IModel {

        /**
         * Results arrive through callBack rather than a return value, so the call does not block
         * on the response.
         */
        fun getDefaultData(context: Context, params: Map<String, Any>, callBack: HttpAbsCallbackApi)

        fun getClassifyData(context: Context, params: Map<String, Any>, callBack: HttpAbsCallbackApi)

    }
}
