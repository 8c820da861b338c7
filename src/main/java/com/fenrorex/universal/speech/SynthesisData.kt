/*
 * Bundles one synthesis request; setTags receives sessionId only at construction, so reassigning
 * sessionId later leaves the tags unchanged.
 */
package com.fenrorex.universal.speech

import com.fenrorex.universal.entity.IndateBean
import com.fenrorex.universal.entity.language.Language

data class SynthesisData(var language: Language, var text: String,
                         var rdn: Boolean = false, var sessionId: Int = 0,
                         var playSpeed: Float = 1.0f): IndateBean() {
    init {
        setTags(sessionId)
    }
}
