// Stand-in for the maker's Wi-Fi hotspot WPS trigger (a device feature): logs the request.
package com.fenrorex.universal.utils

import android.app.Activity
import com.fenrorex.logger.Logger

object WPSUtils {
    fun startHotspotWPS(activity: Activity, showTip: Boolean) {
        Logger.i("WPS: hotspot WPS requested by " + activity.javaClass.simpleName + ", tip=" + showTip)
    }
}
