package com.fenrorex.universal.entity.eval

/**
 * 中文测评结果中的句子
 */
data class EvalSentenceCN(
        var content: String? = null,
        var beginPos: Int = 0,
        var endPos: Int = 0,
        var timeLength: Int = 0,
        var phoneScore: Float = 0.0f,
        var fluencyScore: Float = 0.0f,
        var toneScore: Float = 0.0f,
        var totalScore: Float = 0.0f,
        var words: List<EvalWordCN>? = null
)
