/*
 * Sets up the app process and starts the intercom service. Multidex is installed when the base
 * context is attached, before onCreate runs. onCreate then initializes the common application and
 * init managers and sets a default intercom language id. It fills a DeviceInfo with push and
 * device settings and passes it to Framework, then initializes Device and logs the device id.
 * IntercomService is started only after all of this setup is done.
 */
package com.fenrorex.intercom.test

import android.content.Context
import android.content.Intent
import android.support.multidex.MultiDex

import com.fenrorex.intercom.IntercomConstant
import com.fenrorex.intercom.service.IntercomService
import com.fenrorex.logger.Logger
import com.fenrorex.moui.common.applicationServer.CommonApplication
import com.fenrorex.moui.common.utils.Device
import com.fenrorex.travel3.common.initmanager.CommonInitManager
import com.fenrorex.universal.app.DeviceInfo
import com.fenrorex.universal.app.FenrorexApplication
import com.fenrorex.universal.app.Framework
import com.fenrorex.universal.utils.UUIDHelper
import com.fenrorex.universal.utils.Utils

class IntercomTestApplication : FenrorexApplication()  {


    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        CommonApplication.initApplication(this)
        CommonInitManager.init(this)

        IntercomConstant.setDefaultLanguageId("64")

        /**初始化方式默认单bpush初始化*/
        val deviceInfo = DeviceInfo()
        // The push tag ends with the current time in milliseconds, so each launch registers a
        // different tag, while account and device id stay the same from launch to launch.
        val config = deviceInfo.setPushUrl("https://push.example/push")
                .setPushAccount(UUIDHelper.getUUID(this))
                .setPushDevid(Utils.getDeviceId(this))
                .setPushTags("push-" + System.currentTimeMillis())
                .setSupportBpush(true)
                .setOnlyMarkType(1)
                .setIdentification(Utils.getDeviceId(this))
                .setDevType(7)
        config.setAutoUpdateConfig(true)
        // Framework receives deviceInfo only after the builder chain above has filled in its push
        // and device fields.
        Framework.initFramework(this, deviceInfo)
        Device.build().init(0)
        Logger.i("intercom_module:sn号="+Utils.getDeviceId(this))

        val intent=Intent(applicationContext,IntercomService::class.java)
        // The service starts last, so it runs against a framework and device that are already
        // initialized.
        startService(intent)
    }
}
