/*
 * Runs on the main handler after a successful authentication. It sets the verified flag,
 * initializes the framework from the stored properties, then reports code 0.
 */
package com.fenrorex.model.ai.init

import com.fenrorex.logger.Logger

internal class AuthSuccessRunnable(val outer: InitAuthCallback, val state: Int) : Runnable {
    override fun run() {
        Logger.w("*************** authentication success : $state ***************")
        Fenrorex.isVerifyOK.set(true)
        Fenrorex.initFramework(outer.outer.properties.context, outer.outer.properties.deviceType)
        Fenrorex.iCallback?.onAuthResult(0)
    }
}
