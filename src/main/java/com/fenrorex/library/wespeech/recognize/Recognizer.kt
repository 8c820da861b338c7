/*
 * Holds at most one WSChannel at a time. Each start stops the current channel and builds a new one
 * from the config, carrying the stored callback. updateConfig restarts only when no recognition is
 * active or the language id differs, and putAudio drops audio while no channel exists.
 */
package com.fenrorex.library.wespeech.recognize

import android.content.Context
import com.fenrorex.logger.Logger

class Recognizer(
    private val context: Context
) {
    private var mChannel: WSChannel? = null
    private var iCallback: ICallback? = null

    fun startRecognize(config: Config, callback: ICallback?) {
        mChannel?.stopRecognize()
        this.iCallback = callback

        mChannel = WSChannel(context, config)
        mChannel?.iCallback = callback
        mChannel?.startRecognize()
    }

    fun updateConfig(config: Config) {
        Logger.i("ws update config")
        // The language is compared only when a channel is recognising; otherwise any config starts
        // a new channel.
        if (mChannel == null || !mChannel!!.isRecognizing) {
            startRecognize(config, iCallback)
        } else if (mChannel?.getLanguageId() != config.language.id) {
            startRecognize(config, iCallback)
        }
    }

    fun stopRecognize() {
        mChannel?.stopRecognize()
    }

    fun putAudio(audio: ByteArray) {
        mChannel?.pushAudio(audio)
    }
}
