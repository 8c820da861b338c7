/*
 * Single entry point that prepares the SDK's models from a Props value; in this build only the
 * local translation thread is started, and everything else is logged.
 */
package com.fenrorex.model.ai

import android.content.Context
import com.fenrorex.logger.Logger

object AIModelNew {

    /**
     * Sets up what the flags switch on that this build holds: the offline translation engine,
     * which LocalTranslateModel then reuses. The cloud parts the other flags switch are not in
     * this build, so those flags are only logged.
     */
    fun initModel(context: Context, props: Props) {
        Logger.i("ai model init, ${context.packageName} : $props")
        // start() creates the translator's worker thread; without it every later putTask is
        // answered with ERR_NOT_INIT.
        if (props.enableLocalTranslate) Engine.getLocalTranslate(context).start()
    }
}
