/*
 * Holds the service point response, which mirrors a JSON object with a code, a message and a body
 * that holds a list of points. Every level is Serializable, so the whole response or a single
 * point can go through Java serialization.
 */
package com.fenrorex.mapservice.entity

import java.io.Serializable

class ServicePointBean : Serializable {

    /**
     * code : 0
     * msg : 0
     * body : {"serviceList":[{"serverName":"0","distance":"0","phone":0,"near":[0,0]}]}
     */

    var code: Int = 0
    private var msg: String? = null
    private var body: BodyBean? = null

    fun getMsg(): String? = msg

    fun setMsg(msg: String) {
        this.msg = msg
    }

    fun getBody(): BodyBean? = body

    fun setBody(body: BodyBean) {
        this.body = body
    }

    class BodyBean : Serializable {
        var serviceList: MutableList<ServiceListBean>? = null

        class ServiceListBean : Serializable {
            /**
             * serverName : 0
             * distance : 0
             * phone : 0
             * near : [0,0]
             */

            var serverName: String? = null
            /**
             * Distance and phone are kept as strings, even though the sample shows them as
             * numbers.
             */
            var distance: String? = null
            var phone: String? = null
            /**
             * near数组下标0为经度，数组下标1为纬度
             */
            var near: MutableList<Double>? = null
            /**
             * The sample JSON above has no addr field, and it defaults to null.
             */
            var addr: String? = null
        }
    }
}
