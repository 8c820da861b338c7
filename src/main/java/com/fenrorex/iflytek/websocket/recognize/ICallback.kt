/*
 * Receives recognition events: connection changes, per-session errors, completion and volume,
 * interim text per language, and final results.
 */
package com.fenrorex.iflytek.websocket.recognize

import com.fenrorex.universal.speech.RecognitionResult

interface ICallback {

    fun onConnected()

    fun onDisconnected()

    fun onError(session: Int, code: Int)

    fun onFinished(session: Int)

    fun onVolume(session: Int, volume: Int)

    fun onResult(result: RecognitionResult)

    fun onInterimResults(session: Int, langId: Int, text: String)
}
