/*
 * Reads the team group ID from the locally stored channel table.
 */
package com.fenrorex.team.utils

import com.fenrorex.intercom.database.TeamICMChannelDB
import com.fenrorex.moui.common.applicationServer.CommonApplication

class TeamUtils {
    companion object {
        fun getTeamGid(): String {
            val teamICMChannelDB = TeamICMChannelDB(CommonApplication.getmApplication())
            // Uses the first stored channel's gid; with no rows, the index lookup throws.
            return teamICMChannelDB.query()[0].gid
        }
    }


}
