/*
 * Holds the process-wide DeviceInfo and starts the push connection from it. initFramework stores
 * the settings before starting push; until it runs deviceInfo reads null, and only this object can
 * set it.
 */
package com.fenrorex.universal.app

import android.content.Context
import com.fenrorex.universal.push.mpush.MPushHelper

object Framework {

    /**
     * The settings of the running framework (push, record gain, device type, identification);
     * the parts that need them read them here. Null until initFramework.
     */
    var deviceInfo: DeviceInfo? = null
        private set

    fun initFramework(context: Context, deviceInfo: DeviceInfo, debug: Boolean) {
        this.deviceInfo = deviceInfo
        // The push connection, from pushUrl, pushAccount, pushDevid, pushTags and supportBpush.
        MPushHelper.start(deviceInfo)
    }
}
