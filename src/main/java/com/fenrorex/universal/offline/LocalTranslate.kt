/*
 * The executor field doubles as the started flag: start creates it, destroy shuts it down and
 * clears it, and putTask checks it under the same lock, so a task is never handed to a shut-down
 * executor. The callback is read when each task runs.
 */
package com.fenrorex.universal.offline

import com.fenrorex.logger.Logger
import com.fenrorex.universal.common.Error
import com.fenrorex.universal.entity.translate.TransRequest
import com.fenrorex.universal.entity.translate.TransRespone
import com.fenrorex.universal.translate.ITranslateCallback
import engine.translate.TranslateEngine
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Offline translation: putTask translates on this engine's own thread and answers through the
 * callback; synchTranslate answers on the caller's thread. start() must come before putTask.
 */
class LocalTranslate {

    private var callback: ITranslateCallback? = null

    private var thread: ExecutorService? = null

    @Synchronized
    fun start() {
        // Calling start again keeps the existing thread.
        if (thread == null) thread = Executors.newSingleThreadExecutor()
    }

    fun callback(callback: ITranslateCallback) {
        this.callback = callback
    }

    /**
     * A task put before start() or after destroy() is answered with ERR_NOT_INIT.
     */
    @Synchronized
    fun putTask(request: TransRequest) {
        val t = thread
        if (t == null) {
            Logger.w("local translate not started, session: ${request.session}")
            callback?.onError(request.session, Error.ERR_NOT_INIT)
            return
        }
        t.execute {
            try {
                // Runs on the worker thread and reuses the synchronous path.
                callback?.onResult(synchTranslate(request))
            } catch (e: Exception) {
                Logger.e("local translate exception: $e")
                // Failures here go to onException with ERR_TRANS_SYSTEM; onError is used only for
                // the not-started case.
                callback?.onException(request.session, Error.ERR_TRANS_SYSTEM)
            }
        }
    }

    fun synchTranslate(request: TransRequest): TransRespone {
        // srcLang may be null, in which case a null tag is passed; dstLang is required.
        val text = TranslateEngine.translate(request.srcLang?.tag, request.dstLang.tag, request.text)
        // The reply carries the source text alongside the translation.
        return TransRespone(request.session, request.srcLang, request.dstLang, text, request.text)
    }

    @Synchronized
    fun destroy() {
        // shutdown lets tasks already queued finish, unlike LocalSynthesis.stopSynthesis.
        thread?.shutdown()
        thread = null
    }
}
