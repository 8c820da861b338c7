/*
 * Implemented by callers of speech recognition to get its output.
 */
package com.fenrorex.model.ai.recognizer

/**
 * Receives recognition replies; onError carries the failure code.
 */
interface ICallback {
    fun onResult(reply: RecognizerReply)

    fun onError(code: Int)
}
