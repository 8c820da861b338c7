/*
 * Immutable record of a speaker, content text, confidence, language id and start/end times,
 * defaulting to 0, -1 or null.
 */
package com.fenrorex.universal.speech

data class SpeakerResult(
        val confidence: Float = 0f,
        val speaker :String? = null,
        val content: String? = null,
        val langId :Int = -1,
        val startTime : Float = -1f,
        val endTime : Float = -1f
)
