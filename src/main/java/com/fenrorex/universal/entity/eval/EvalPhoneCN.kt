package com.fenrorex.universal.entity.eval

/**
 *
 * 中文音素
 *
 */
data class EvalPhoneCN(
    var beginPos: Int = 0,
    var endPos: Int = 0,
    var timeLength: Int = 0,
    var dpMessage: Int = 0,
    var content: String? = null,
    var recNodeType: String? = null,
    var errorMsg: Int = 0
)
