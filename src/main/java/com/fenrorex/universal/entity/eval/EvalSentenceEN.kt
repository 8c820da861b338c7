package com.fenrorex.universal.entity.eval

/**
 *
 * 英文句
 *
 */
data class EvalSentenceEN(
    var beginPos: Int = 0,
    var endPos: Int = 0,
    var content: String? = null,
    var index: Int = 0,
    var accuracyScore: Float = 0f,
    var fluencyScore: Float = 0f,
    var standardScore: Float = 0f,
    var score: Float = 0f,
    var wordCount: Int = 0,
    var words: MutableList<EvalWordEN>? = null
)
