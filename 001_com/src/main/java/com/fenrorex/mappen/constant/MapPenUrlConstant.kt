/*
 * Collects the endpoint URLs that the fence models post to, each formed by appending a path to one
 * shared base URL.
 */
package com.fenrorex.mappen.constant

interface MapPenUrlConstant {
    companion object {
        const val BASE_URL = "http://192.168.50.223:8080"

        /**
         * 服务器获取电子围栏数据信息
         */
        const val GET_MAP_PEN_DATA = BASE_URL + "/mono-biz-app/team/getelectricfence"

        /**
         * 服务器新建（修改）电子围栏
         */
        const val CREAT_MAP_PEN_DATA = BASE_URL + "/mono-biz-app/team/setelectricfence"

    }
}
