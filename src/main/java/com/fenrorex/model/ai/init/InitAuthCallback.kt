/*
 * Receives InitRunnable's authentication result. Codes 0 and 8000 post AuthSuccessRunnable to the
 * main handler, and other codes go to iCallback. In every case isInitializing is cleared so that
 * init() can run again.
 */
package com.fenrorex.model.ai.init

import com.fenrorex.logger.Logger
import com.fenrorex.model.ai.auth.Authentication

internal class InitAuthCallback(val outer: InitRunnable) : Authentication.ICallback {
    override fun onResult(errCode: Int) {
        // 8000 is accepted as a successful authentication as well
        if (errCode == 0 || errCode == 8000) {
            Fenrorex.handler.post(AuthSuccessRunnable(outer = this, state = errCode))
        } else {
            Fenrorex.iCallback?.onAuthResult(errCode)
            Logger.w("*************** authentication failure : $errCode ***************")
        }
        Fenrorex.isInitializing.set(false)
    }
}
