/*
 * One initialization attempt: it starts connectivity watching, verifies the app credentials, then
 * asks for a token, whose result reaches an InitAuthCallback holding this runnable.
 */
package com.fenrorex.model.ai.init

import com.fenrorex.model.ai.auth.Authentication
import com.fenrorex.universal.network.Network

internal class InitRunnable(val properties: Properties) : Runnable {
    override fun run() {
        // Connectivity changes from now on reach Fenrorex, which retries a failed init.
        Network.listen(properties.context)
        val authentication = Authentication.build(properties.context)
        authentication.verify(properties.appId, properties.appKey, properties.softChannel)
        authentication.getToken(InitAuthCallback(this))
    }
}
