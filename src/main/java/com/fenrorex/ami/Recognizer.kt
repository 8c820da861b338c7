/*
 * Owns at most one WSChannel at a time and forwards start, update, stop and audio to it.
 */
package com.fenrorex.ami

import com.fenrorex.logger.Logger

class Recognizer {

    private var iCallback: ICallback? = null
    private var mChannel: WSChannel? = null

    fun startRecognize(config: Config, callback: ICallback?) {
        // The old channel is stopped before a new one replaces it.
        mChannel?.stopRecognize()
        iCallback = callback
        mChannel = WSChannel()
        mChannel?.iCallback = callback
        mChannel?.startRecognize(config)
    }

    fun updateConfig(config: Config) {
        Logger.i("ws update config")
        if (mChannel != null && mChannel!!.isRecognizing) {
            mChannel?.updateConfig(config)
        } else {
            // With no running channel, an update starts a new one using the stored callback.
            startRecognize(config, iCallback)
        }
    }

    fun stopRecognize() {
        mChannel?.stopRecognize()
    }

    fun putAudio(audio: ByteArray) {
        mChannel?.putAudio(audio)
    }

}
