/*
 * Startup settings that Fenrorex.init() copies. recordGain 0 disables record gain, and bleRecord
 * and from are passed to DeviceInfo.
 */
package com.fenrorex.model.ai.init

import android.content.Context

data class Properties(val context: Context,
                      val softChannel: String,
                      val deviceType: Int = 10,
                      val appId: String,
                      val appKey: String,
                      val bleRecord: Boolean = true,
                      val recordGain: Int = 0,
                      val from: Int = 1)
