/*
 * Gives callers one stable recognizer while swapping in a fresh WSChannel for each session. Each
 * start or config update builds a new channel whose inner Callback forwards every event to the
 * listener given to setCallback. The listener is read when each event fires, so replacing it takes
 * effect at once. Audio and stop calls go to the current channel and do nothing before the first
 * start.
 */
package com.fenrorex.yunyi.recognize

import android.content.Context

import com.fenrorex.universal.speech.RecognitionResult
import com.fenrorex.yunyi.recognize.entity.Config

class WSRecognize(context: Context) {

    private var wsChannel: WSChannel? = null
    private var iCallback: ICallback? = null
    private val context = context

    /**
     * set callback
     */
    fun setCallback(callback: ICallback?) {
        this.iCallback = callback
    }

    /**
     * start recognize
     */
    fun startRecognize(params: Config) {
        // The previous channel is destroyed first, so its session stops, its socket closes and its
        // timeout is cancelled.
        wsChannel?.destroy()
        wsChannel = WSChannel(context)
        wsChannel?.iCallback = Callback()
        wsChannel?.startRecognize(params)
    }

    /**
     * update config
     */
    fun updateConfig(params: Config) {
        // The old channel is only stopped, not destroyed. Its socket and stop timeout stay alive,
        // so its final result can still reach the listener through its own Callback while the new
        // channel starts.
        stopRecognize()
        wsChannel = WSChannel(context)
        wsChannel?.iCallback = Callback()
        wsChannel?.startRecognize(params)
    }

    /**
     * stop recognize
     */
    fun stopRecognize() {
        wsChannel?.stopRecognize()
    }

    /**
     * put audio data
     */
    fun putAudio(audio: ByteArray) {
        wsChannel?.putAudio(audio)
    }

    /**
     * Callback
     */
    private inner class Callback : ICallback {
        override fun onError(session: Int, code: Int) {
            iCallback?.onError(session, code)
        }

        override fun onResult(result: RecognitionResult) {
            iCallback?.onResult(result)
        }

        override fun onConnected() {
            iCallback?.onConnected()
        }

        override fun onDisconnected() {
            iCallback?.onDisconnected()
        }

        override fun onFinished(session: Int) {
            iCallback?.onFinished(session)
        }

        override fun onInterimResults(session: Int, langId: Int, text: String?) {
            iCallback?.onInterimResults(session, langId, text)
        }
    }
}
