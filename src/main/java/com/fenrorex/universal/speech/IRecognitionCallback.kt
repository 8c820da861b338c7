/*
 * The listener a recognition engine reports to: interim and final text, speech start and end,
 * volume, captured audio, error and exception codes, and the end of a session.
 */
package com.fenrorex.universal.speech

/**
 * Answers of a speech recognition engine, each tagged with the session of its config.
 */
interface IRecognitionCallback {
    fun onInterimResult(result: InterimRecognizeResult)

    fun onBeginSpeech(session: Int)

    fun onEndSpeech(session: Int)

    fun onVolume(session: Int, volume: Int)

    fun onAudio(session: Int, audio: ByteArray)

    fun onError(session: Int, code: Int)

    fun onException(session: Int, code: Int)

    fun onFinished(session: Int)

    fun onResult(result: RecognitionResult)
}
