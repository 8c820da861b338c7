/*
 * Events a synthesis channel reports: audio chunks, file path, errors, completion.
 */
package com.fenrorex.iflytek.websocket.synthesis

interface ICallback {
    fun onAudio(session: Int, audio: ByteArray)

    fun onAudioFile(filePath: String)

    fun onError(session: Int, errorCode: Int)

    fun onFinished(session: Int)
}
