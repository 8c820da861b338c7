/*
 * Events that a recognition channel reports to its listener: connection changes, volume, interim
 * and final text, errors and finish, most of them tagged with a session id.
 */
package com.fenrorex.library.wespeech.recognize

import com.fenrorex.universal.speech.RecognitionResult

interface ICallback {
    fun onVolume(session: Int, volume: Int)

    fun onDisconnected()

    fun onInterimResults(session: Int, langId: Int, text: String)

    /** 识别结果 */
    fun onResult(result: RecognitionResult)

    fun onError(session: Int, code: Int)

    fun onConnected()

    fun onFinished(session: Int)
}
