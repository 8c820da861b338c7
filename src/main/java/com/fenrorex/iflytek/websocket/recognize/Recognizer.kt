package com.fenrorex.iflytek.websocket.recognize

import android.content.Context
import com.fenrorex.logger.Logger
import com.fenrorex.universal.thread.ExecutorManager

class Recognizer(private val context: Context) : IRecognizer {

    private var mChannel: WSChannel? = null
    private var iCallback: ICallback? = null

    override fun startRecognize(config: Config, callback: ICallback?) {
        // Drops audio still queued from an earlier session, then ends the previous channel's
        // recognition before its reference is replaced; the stop is queued after the clear.
        ExecutorManager.build().recognitionThread.queue.clear()
        mChannel?.stopRecognize()
        iCallback = callback
        mChannel = WSChannel(context, config)
        mChannel?.iCallback = callback
        mChannel?.startRecognize()
    }

    override fun updateConfig(config: Config) {
        Logger.i("ws update config")
        // Restarts when idle or when the language changed; otherwise a running session keeps its
        // old config.
        if (mChannel == null || !mChannel!!.isRecognizing) {
            startRecognize(config, iCallback)
            return
        }
        if (mChannel == null || mChannel!!.getLanguageId() != config.language.id) {
            startRecognize(config, iCallback)
            return
        }
    }

    override fun stopRecognize() {
        mChannel?.stopRecognize()
    }

    override fun putAudio(audio: ByteArray) {
        // Audio is dropped while no channel exists.
        mChannel?.pushAudio(audio)
    }
}
