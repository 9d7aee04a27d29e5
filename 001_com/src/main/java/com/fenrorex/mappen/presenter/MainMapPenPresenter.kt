/*
 * Runs the fence screen's fetch. It holds the view weakly, has MainMapPenModel post the request,
 * then parses the reply with Gson into MainPenModel and reports success or failure to the view.
 * Each callback re-reads the weak reference and returns early when the activity is gone, finishing
 * or destroyed. The loading indicator is shown in onBefore and hidden in onAfter.
 */
package com.fenrorex.mappen.presenter

import android.text.TextUtils
import com.fenrorex.mappen.contract.MainMapPenActivityContract
import com.fenrorex.mappen.entity.MainPenModel
import com.fenrorex.mappen.model.MainMapPenModel
import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate
import com.fenrorex.team.callback.ICallBackAdapter
import com.google.gson.Gson
import java.lang.ref.WeakReference

class MainMapPenPresenter() : MainMapPenActivityContract.PreseneterApi(), ICallBackAdapter {
    /**
     * The weak reference does not keep the activity reachable while a request is pending, so every
     * use re-checks get().
     */
    private var view: WeakReference<MainMapPenActivityContract.ViewApi>? = null


    /**
     * Requires a non-null view: passing null throws at the !! before the model is assigned.
     */
    constructor(view: MainMapPenActivityContract.ViewApi?) : this() {
        this.view = WeakReference(view!!)
        this.mModel = MainMapPenModel()

    }

    override fun getMapPenData(params: Map<String, Any>) {
        if (view?.get() == null) return
        mModel?.getMapPenData(view?.get()!!, params, object : HttpCallBackDecorate() {
            override fun onBefore() {
                super.onBefore()
                if (view?.get() != null) {
                    view?.get()?.showLoading()
                }
            }

            override fun onSuccess(result: String?) {
                // An empty or null body triggers neither a success nor a failure call on the view.
                if (TextUtils.isEmpty(result)) return
                if (view?.get() == null || view?.get()!!.isFinishing || view?.get()!!.isDestroyed) return

                val mainBean = Gson().fromJson<MainPenModel>(result, MainPenModel::class.java)
                // Only code 8000 counts as success. A null parse or any other code, such as 0 when
                // the code is absent, reports failure.
                if (mainBean != null && mainBean.code == 8000) {
                    view?.get()?.getMapPenDataSuccess(mainBean)
                } else {
                    view?.get()?.getMapPenDataFailed()
                }
            }

            override fun onFail(msg: String?) {
                if (view?.get() == null || view?.get()!!.isFinishing || view?.get()!!.isDestroyed) return
                view?.get()?.getMapPenDataFailed()
                view?.get()?.hideLoading()
            }

            override fun onError(msg: String?) {
                if (view?.get() == null || view?.get()!!.isFinishing || view?.get()!!.isDestroyed) return
                view?.get()?.getMapPenDataFailed()
                view?.get()?.hideLoading()
            }

            override fun onAfter(s: String?) {
                super.onAfter(s)
                if (view?.get() != null) {
                    view?.get()?.hideLoading()
                }
            }
        })
    }

    override fun createMapPen(params: Map<String, Any>) {

    }

    override fun onSendMsgFailed(msg: String?) {
        TODO("not implemented")
    }
}
