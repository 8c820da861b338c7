package com.fenrorex.model.ai

import android.content.Context
import com.fenrorex.logger.Logger

object AIModelNew {

    /**
     * The offline models start on their own use; the cloud parts these flags switch are not in
     * this build, so the flags are only logged.
     */
    fun initModel(context: Context, props: Props) {
        Logger.i("ai model init, ${context.packageName} : $props")
    }
}
