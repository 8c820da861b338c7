package com.fenrorex.iflytek.websocket.intl

import android.content.Context

import com.fenrorex.iflytek.websocket.recognize.Config
import com.fenrorex.iflytek.websocket.recognize.ICallback
import com.fenrorex.iflytek.websocket.recognize.IRecognizer
import com.fenrorex.logger.Logger
import com.fenrorex.universal.thread.ExecutorManager

class Recognizer(private val context: Context) : IRecognizer {

    private var mChannel: IntlChannel? = null
    private var iCallback : ICallback? = null

    /**
     * Stops the previous channel, which sends its last frame, before a fresh channel replaces it.
     * Audio still queued from that session is dropped first, so the clear cannot drop the stop.
     */
    override fun startRecognize(config: Config, callback: ICallback?) {
        ExecutorManager.build().recognitionThread.queue.clear()
        mChannel?.stopRecognize()
        iCallback = callback
        mChannel = IntlChannel(context, config)
        mChannel?.iCallback = callback
        mChannel?.startRecognize()
    }

    override fun updateConfig(config: Config) {
        Logger.i("ws update config")
        // While recognizing, only a language change restarts the session; when idle, any update
        // starts one.
        if (mChannel != null && mChannel!!.isRecognizing) {
            if (mChannel == null || mChannel!!.languageId != config.language.id)
                startRecognize(config, iCallback)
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
