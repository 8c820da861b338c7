/*
 * Stateless retry step; it reads Fenrorex's stored properties and flags at run time, so each run
 * sees the latest state.
 */
package com.fenrorex.model.ai.init

/**
 * Runs init again with the stored properties once the network is back, unless verification
 * already passed or an attempt is running.
 */
internal object NetworkRetryRunnable : Runnable {
    override fun run() {
        val properties = Fenrorex.mProperties
        if (properties != null && !Fenrorex.isVerifyOK.get() && !Fenrorex.isInitializing.get()) {
            Fenrorex.init(properties)
        }
    }
}
