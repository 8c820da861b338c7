package com.fenrorex.model.ai.auth

/**
 * baseUrl null or empty verifies with the default service. clientId picks how the device is
 * identified (1001, 1002, 1003, or the default form).
 */
data class AuthRequest(val baseUrl: String?,
                       val accessKey: String,
                       val secretKey: String,
                       val softChannel: String?,
                       val clientId: Int?)
