/*
 * Declares the fence screen's three roles. The model issues the fetch and create requests with a
 * callback supplied by the caller. The presenter is bound to that model and view through
 * BasePresenter. The view is an activity that receives a success or failure call for each request.
 * Control runs from view to presenter to model, and the model's callback results come back to the
 * view's methods.
 */
package com.fenrorex.mappen.contract

import android.content.Context
import com.fenrorex.mappen.entity.MainPenModel
import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi
import com.fenrorex.moui.common.acitivity.MVPActivity
import com.fenrorex.moui.common.mvp.BasePresenter
import com.fenrorex.moui.common.mvp.IModel

interface MainMapPenActivityContract {

    interface ModelApi : IModel {
        fun getMapPenData(context: Context, params: Map<String, Any>, callBack: HttpAbsCallbackApi)

        fun createMapPen(context: Context, params: Map<String, Any>, callBack: HttpAbsCallbackApi)
    }

    abstract class PreseneterApi : BasePresenter<ModelApi, ViewApi>() {

        // 获取电子围栏详情
        abstract fun getMapPenData(params: Map<String, Any>)

        // 创建电子围栏
        abstract fun createMapPen(params: Map<String, Any>)
    }

    abstract class ViewApi : MVPActivity<PreseneterApi>() {

        // 获取电子围栏详情 结果
        abstract fun getMapPenDataSuccess(bean:MainPenModel)

        /**
         * Takes no argument, so the view learns only that fetching failed, not why.
         */
        abstract fun getMapPenDataFailed()

        // 创建或者更新电子围栏 结果
        abstract fun createMapPenSuccess()

        abstract fun createMapPenFailed()
    }
}
