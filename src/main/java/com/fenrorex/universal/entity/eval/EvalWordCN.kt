package com.fenrorex.universal.entity.eval

/**
 *
 * 中文词
 *
 */
data class EvalWordCN(
    var beginPos: Int = 0,
    var endPos: Int = 0,
    var symbol: String? = null,
    var content: String? = null,
    var timeLength: Int =0,
    var sylls: MutableList<EvalSyllCN>? = null
)
