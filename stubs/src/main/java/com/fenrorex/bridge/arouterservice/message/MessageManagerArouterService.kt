// Stand-in for the maker's cross-module service registry: holds registered service instances by
// key for other modules to fetch.
package com.fenrorex.bridge.arouterservice.message

import java.util.concurrent.ConcurrentHashMap

class MessageManagerArouterService {
    companion object {
        private val services = ConcurrentHashMap<String, Any>()

        fun registerServiceInstance(key: String, service: Any) {
            services[key] = service
        }

        fun getServiceInstance(key: String): Any? = services[key]
    }
}
