/*
 * Holds the parameters of one recognition request, fixed at construction except defaultProvider.
 */
package com.fenrorex.universal.speech

import com.fenrorex.universal.entity.language.Language

/**
 * What a recognition is started with: its session, its language and the local engine to use.
 */
class RecognizeConfig(val sessionId: Int,
                      val language: Language,
                      val localEnginId: Int) {
    /**
     * Stays -1 unless a caller sets it.
     */
    var defaultProvider = -1
}
