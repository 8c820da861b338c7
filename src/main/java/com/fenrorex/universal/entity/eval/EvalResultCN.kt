/*
 * Holds one evaluation result: phone, fluency, tone and total scores, begin and end positions,
 * time length, the evaluated content, and an optional list of sentence-level results.
 */
package com.fenrorex.universal.entity.eval

data class EvalResultCN(
        var phoneScore: Float = 0.0f,
        var fluencyScore: Float = 0.0f,
        var toneScore: Float = 0.0f,
        var totalScore: Float = 0.0f,
        var beginPos: Int = 0,
        var endPos: Int = 0,
        var content: String? = null,
        var timeLength: Int = 0,
        var sentences: List<EvalSentenceCN>? = null
)
