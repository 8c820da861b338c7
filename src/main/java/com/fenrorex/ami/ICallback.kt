/*
 * Events that a recognition channel reports to its owner: connection changes, final and interim
 * text, errors, completion and volume for each session.
 */
package com.fenrorex.ami

import com.fenrorex.universal.speech.RecognitionResult

interface ICallback {
    fun onConnected()
    fun onDisconnected()
    fun onResult(result: RecognitionResult)
    fun onInterimResults(session: Int, langId: Int, text: String?)
    fun onError(session: Int, code: Int)
    fun onFinished(session: Int)
    fun onVolume(session: Int, volume: Int)
}
