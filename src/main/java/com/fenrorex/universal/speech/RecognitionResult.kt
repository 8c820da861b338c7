package com.fenrorex.universal.speech

import com.fenrorex.universal.entity.language.Language

/**
 * A piece of recognized text; last is set on the piece that ends the recognition.
 */
data class RecognitionResult(val language: Language,
                             val text: String?,
                             val session: Int,
                             val last: Boolean)
