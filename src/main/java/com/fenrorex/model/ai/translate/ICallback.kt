/*
 * onResult accepts null, so implementations must check the reply before reading it.
 */
package com.fenrorex.model.ai.translate

/**
 * Receives translation replies; onError carries the failure code and the request session.
 */
interface ICallback {
    fun onResult(reply: TranslateReply?)

    fun onError(code: Int, session: Int)
}
