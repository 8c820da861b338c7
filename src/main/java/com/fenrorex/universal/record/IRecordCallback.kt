/*
 * The listener Recorder reports to: audio pieces, start, finish and error codes.
 */
package com.fenrorex.universal.record

/**
 * Receives the microphone audio of Recorder (16 kHz 16-bit mono PCM) on its recording thread.
 */
interface IRecordCallback {
    fun onAudio(audio: ByteArray)

    fun onError(code: Int)

    fun onStarted()

    fun onFinish()
}
