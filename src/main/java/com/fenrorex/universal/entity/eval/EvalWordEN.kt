/*
 * Mutable data holder for one word's begin and end positions, score, pitch span, error code and
 * syllable list, each defaulting to zero or null.
 */
package com.fenrorex.universal.entity.eval

/**
 * Defaults on every parameter allow building it with no arguments.
 */
data class EvalWordEN(
        var beginPos: Int = 0,
        var content: String? = null,
        var endPos: Int = 0,
        var dpMessage: Int = 0,
        var globalIndex: Int = 0,
        var index: Int = 0,
        var property: Int = 0,
        var totalScore: Float = 0F,

        //声调线
        var pitch: String? = null,
        var pitchBeg: Int = 0,
        var pitchEnd: Int = 0,

        var errorMsg: Int = 0,
        var sylls: List<EvalSyllEN>? = null
)
