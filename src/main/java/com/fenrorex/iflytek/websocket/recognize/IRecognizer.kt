/*
 * Controls recognition: start with a config and callback, update the config, feed audio, stop.
 */
package com.fenrorex.iflytek.websocket.recognize

interface IRecognizer {

    fun startRecognize(config: Config, callback: ICallback?)

    fun updateConfig(config: Config)

    fun stopRecognize()

    fun putAudio(audio: ByteArray)
}
