/*
 * Holds the map-service endpoint URLs. Each endpoint is the base address joined at compile time
 * with a path, so changing BASE_URL moves both.
 */
package com.fenrorex.mapservice.constant

interface MapServiceUrlConstant {

    companion object {

        /**
         * 默认url地址
         */
        const val BASE_URL = "http://203.0.113.10:8080"

        /**
         * 获取本地服务点类型
         */
        const val GET_MAP_SERVICE_CLASSIFY_DATA = BASE_URL + "/mono-biz-app/lbsservice/getlbsservicetype"

        /**
         * 获取所有可提供服务的地点
         */
        const val GET_MAP_SERVICE_DEFAULT_DATA = BASE_URL + "/mono-biz-app/lbsservice/getlbsservice"

    }
}
