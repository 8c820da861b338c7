/*
 * Bundles device identifiers, ids and an expiry time as one value.
 */
package com.fenrorex.model.ai.entity

/**
 * Only thirdSn is optional, defaulting to null.
 */
data class DeviceInfo(
        val sn: String,

        val deviceId: String,

        val imei: String,

        val imei2: String,

        val bluetooth: String,

        val wifiMac: String,

        val ethMac: String,

        val appId: String,

        val markId: String,

        val expiredTime: Long,

        val thirdSn: String? = null)
