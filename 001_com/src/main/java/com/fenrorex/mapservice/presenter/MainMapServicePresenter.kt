/*
 * Runs the two requests of the map service screen through MainMapServiceModel and turns each JSON
 * reply into a call on the view. Both requests go the same way. onSuccess parses the string with
 * Gson and treats the reply as good only when code is 8000 and the wanted list is present. Any
 * other reply is reported as a failure, just as onFail and onError are. Before each callback the
 * weakly held view is checked with liveView, so a reply that comes after the screen is finishing
 * or destroyed is dropped.
 */
package com.fenrorex.mapservice.presenter

import android.text.TextUtils
import com.fenrorex.mapservice.contract.MainMapServiceContract
import com.fenrorex.mapservice.entity.ServiceClassifyBean
import com.fenrorex.mapservice.entity.ServicePointBean
import com.fenrorex.mapservice.model.MainMapServiceModel
import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate
import com.google.gson.Gson
import java.lang.ref.WeakReference

/**
 * 地图服务 presenter: asks the model for the kinds of service and for the service points, and hands
 * the parsed lists, or the failure, to the screen while it is still open.
 */
class MainMapServicePresenter() : MainMapServiceContract.PreseneterApi() {
    /**
     * A weak reference does not keep the activity in memory while a request is pending. It stays
     * null after the no-argument constructor.
     */
    private var view: WeakReference<MainMapServiceContract.ViewApi>? = null

    /**
     * The constructor the activity uses; it requires a non-null view, and only this constructor
     * sets mModel.
     */
    constructor(view: MainMapServiceContract.ViewApi?) : this() {
        this.view = WeakReference(view!!)
        this.mModel = MainMapServiceModel()
    }

    /**
     * Returns null when the view is gone, finishing or destroyed; every reply handler goes through
     * it.
     */
    private fun liveView(): MainMapServiceContract.ViewApi? {
        val v = view?.get()
        return if (v == null || v.isFinishing || v.isDestroyed) null else v
    }

    override fun getClassifyData(params: Map<String, Any>) {
        // Without a view no request is sent; the view is also the model's first argument.
        if (view?.get() == null) return
        mModel?.getClassifyData(view?.get()!!, params, object : HttpCallBackDecorate() {
            override fun onSuccess(result: String?) {
                val v = liveView() ?: return
                // A null or empty reply counts as a failure.
                val bean = if (TextUtils.isEmpty(result)) null else Gson().fromJson(result, ServiceClassifyBean::class.java)
                val types = bean?.getBody()?.lbsServiceTypes
                // For example, code 8000 with lbsServiceTypes missing still goes to
                // getClassifyDataFailed.
                if (bean != null && bean.code == 8000 && types != null) {
                    v.getClassifyDataSuccess(types)
                } else {
                    v.getClassifyDataFailed()
                }
            }

            override fun onFail(msg: String?) {
                liveView()?.getClassifyDataFailed()
            }

            override fun onError(msg: String?) {
                liveView()?.getClassifyDataFailed()
            }
        })
    }

    /**
     * Same flow as getClassifyData, for the service point list, reported through
     * getDefaultDataSuccess or getDefaultDataFailed.
     */
    override fun getDefaultData(params: Map<String, Any>) {
        if (view?.get() == null) return
        mModel?.getDefaultData(view?.get()!!, params, object : HttpCallBackDecorate() {
            override fun onSuccess(result: String?) {
                val v = liveView() ?: return
                val bean = if (TextUtils.isEmpty(result)) null else Gson().fromJson(result, ServicePointBean::class.java)
                val points = bean?.getBody()?.serviceList
                if (bean != null && bean.code == 8000 && points != null) {
                    v.getDefaultDataSuccess(points)
                } else {
                    v.getDefaultDataFailed()
                }
            }

            override fun onFail(msg: String?) {
                liveView()?.getDefaultDataFailed()
            }

            override fun onError(msg: String?) {
                liveView()?.getDefaultDataFailed()
            }
        })
    }
}
