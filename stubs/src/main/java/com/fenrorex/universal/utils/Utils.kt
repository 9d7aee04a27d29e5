// Stand-in for the maker's device helpers: the device id is the hardware serial (Build.SERIAL),
// the same value the intercom code uses as its own device id.
package com.fenrorex.universal.utils

import android.content.Context
import android.os.Build

object Utils {
    @Suppress("DEPRECATION")
    fun getDeviceId(context: Context): String = Build.SERIAL

    @Suppress("DEPRECATION")
    fun getSN(): String = Build.SERIAL
}
