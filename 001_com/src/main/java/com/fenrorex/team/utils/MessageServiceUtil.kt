/*
 * Fetches the team message service from a shared registry, keyed by its class name.
 */
package com.fenrorex.team.utils

import com.fenrorex.bridge.arouterservice.message.MessageManagerArouterService
import com.fenrorex.team.message.TeamMessageService

class MessageServiceUtil {

    companion object {

        fun getMessageServiceInstance(): TeamMessageService {

            // The cast throws unless the registry returns a non-null TeamMessageService.
            return MessageManagerArouterService.getServiceInstance(TeamMessageService::class.java.name) as TeamMessageService
        }
    }

}
