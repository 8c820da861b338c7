/*
 * The listener a text-to-speech engine reports to: start, finish, errors, MP3 or PCM audio pieces,
 * and pause and resume.
 */
package com.fenrorex.universal.speech

/**
 * Events of a synthesis engine. onFinished carries no session: the receiver knows which one it
 * waits for.
 */
interface ISynthesisCallback {
    fun onStarted(session: Int)

    fun onFinished()

    fun onError(session: Int, code: Int)

    fun onMP3Audio(audio: ByteArray)

    fun onPCMAudio(audio: ByteArray)

    fun onPaused()

    fun onResumed()
}
