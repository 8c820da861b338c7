/*
 * Holds one evaluation result with accuracy, standard, fluency, integrity, phone and total scores,
 * a word count, positions, a rejection flag and an optional list of sentence-level results.
 */
package com.fenrorex.universal.entity.eval

/**
 * Every property is mutable and defaults to zero, false or null, so an instance can be created
 * without arguments and filled in field by field.
 */
data class EvalResultEN(
        var accuracySocre: Float = 0.0f,
        var standardScore: Float = 0.0f,
        var totalScore: Float = 0.0f,
        var fluencyScore: Float = 0.0f,
        var integrityScore: Float = 0.0f,
        var wordCount: Int = 0,
        var phoneScore: Float = 0.0f,
        var speekingSpeedval: Int = 0,
        var beginPos: Int = 0,
        var content: String? = null,
        var endPos: Int = 0,
        var exceptInfo: Int = 0,
        var isRejected: Boolean = false,
        var sentences: List<EvalSentenceEN>? = null
)
