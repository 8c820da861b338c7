/*
 * Adapts RTWSChannel to IRecognizer, keeping one channel per session. Starting stops the old
 * channel and builds a fresh one, because a channel can finish only once. updateConfig restarts
 * only when idle or when the language changes, and reuses the last callback.
 */
package com.fenrorex.iflytek.websocket.realtime

import android.content.Context

import com.fenrorex.iflytek.websocket.recognize.Config
import com.fenrorex.iflytek.websocket.recognize.ICallback
import com.fenrorex.iflytek.websocket.recognize.IRecognizer
import com.fenrorex.logger.Logger
import com.fenrorex.universal.thread.ExecutorManager

internal class Recognizer(private val context: Context) : IRecognizer {

    private var mChannel: RTWSChannel? = null

    private var iCallback: ICallback? = null

    override fun startRecognize(config: Config, callback: ICallback?) {
        // Drops tasks still queued from an earlier session before its end message is queued.
        ExecutorManager.build().recognitionThread.queue.clear()
        mChannel?.stopRecognize()
        iCallback = callback
        mChannel = RTWSChannel(context, config)
        mChannel?.iCallback = callback
        mChannel?.startRecognize()
    }

    /**
     * A config that differs only in fields other than language leaves a running session untouched.
     */
    override fun updateConfig(config: Config) {
        Logger.i("rtws update config")
        if (mChannel?.isRecognizing() == true) {
            if (mChannel?.getLanguageId() != config.language.id) {
                startRecognize(config, iCallback)
            }
        } else {
            startRecognize(config, iCallback)
        }
    }


    override fun stopRecognize() {
        mChannel?.stopRecognize()
    }

    override fun putAudio(audio: ByteArray) {
        mChannel?.pushAudio(audio)
    }

}
