/*
 * Single-method listener that receives the file path of synthesized audio.
 */
package com.fenrorex.universal.speech

/**
 * Hands over the audio file a synthesis engine wrote for a session (audioType 1: MP3, 2: PCM).
 */
interface ITTSAudioCallback {
    fun onTTSAudio(session: Int, audioType: Int, audioPath: String)
}
