/*
 * Mirrors the JSON reply of the fence-fetch request so that the presenter can parse it with Gson.
 * A status message and code wrap a body that carries the fence's settings and its member list. The
 * presenter accepts a parsed reply only when code equals 8000.
 */
package com.fenrorex.mappen.entity

import java.io.Serializable

class MainPenModel : Serializable {
    /**
     * msg : SUCCESS
     * code : 8000
     * body : {"within":1,"abroad":1,"radius":50,"circle":[22.539507291680207,114.07281737746705],"teamElectricMember":[null],"gid":"2622abd27bc845d5a3d0e5b24c4efdcc"}
     */

    private var msg: String? = null
    /**
     * Stays 0 when the JSON has no code, which the presenter reports as failure because it accepts
     * only 8000.
     */
    var code: Int = 0
    var body: BodyBean? = null

    fun getMsg(): String? = msg

    /**
     * Takes a non-null String even though the backing field is nullable.
     */
    fun setMsg(msg: String) {
        this.msg = msg
    }


    class BodyBean {
        /**
         * within : 1
         * abroad : 1
         * radius : 50
         * circle : [22.539507291680207,114.07281737746705]
         * teamElectricMember : [null]
         * gid : 2622abd27bc845d5a3d0e5b24c4efdcc
         */

        var within: Int = 0
        var abroad: Int = 0
        var radius: Int = 0
        var gid: String? = null
        var circle: List<Double>? = null
        /**
         * The sample reply shows this list holding a null entry, so elements may be null after
         * parsing.
         */
        var teamElectricMember: List<TeamElectricMemberBean>? = null

        class TeamElectricMemberBean {
            /**
             * memberType : hm
             * beyond : 1
             */

            var memberDeviceId: String? = null
            var memberType: String? = null
            var memberName: String? = null
            var beyond: String? = null
            var position: List<Double>? = null
        }
    }
}
