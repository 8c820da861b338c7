/*
 * Groups device info, three key strings and nullable channel and version.
 */
package com.fenrorex.model.ai.entity

data class AuthInfo(
        val deviceInfo: String,
        val decryptKey: String,
        val accessKey: String,
        val secretKey: String,
        val softChannel: String?,
        val versionName: String?)
