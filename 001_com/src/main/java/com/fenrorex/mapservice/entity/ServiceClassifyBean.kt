/*
 * Holds the service category response: a code and a message, plus a body that lists categories.
 * Each category has an id, a display name and an image path. The sample in the comment below shows
 * the JSON shape it mirrors.
 */
package com.fenrorex.mapservice.entity

class ServiceClassifyBean {


    /**
     * code : 0
     * msg : 0
     * body : {"lbsServiceTypes":[{"lbsServiceId":3,"lbsServiceName":"酒店","imgUrl":"image顺2.png"},{"lbsServiceId":4,"lbsServiceName":"景点","imgUrl":"image顺2.png"},{"lbsServiceId":5,"lbsServiceName":"卫生间","imgUrl":"image顺2.png"},{"lbsServiceId":6,"lbsServiceName":"火车站","imgUrl":"image顺2.png"},{"lbsServiceId":7,"lbsServiceName":"汽车站","imgUrl":"image顺2.png"},{"lbsServiceId":8,"lbsServiceName":"机场","imgUrl":"image顺2.png"}]}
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

    class BodyBean {
        var lbsServiceTypes: MutableList<LbsServiceTypesBean>? = null

        /**
         * The id is the only constructor field, while the name and image stay null until they are
         * set.
         */
        class LbsServiceTypesBean(var lbsServiceId: Int) {
            var lbsServiceName: String? = null
            var imgUrl: String? = null

        }
    }
}
