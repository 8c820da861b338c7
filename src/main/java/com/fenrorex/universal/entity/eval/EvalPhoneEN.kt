package com.fenrorex.universal.entity.eval

/**
 *
 * 英文音素
 *
 */
data class EvalPhoneEN(
    var beginPos: Int = 0,
    var endPos: Int = 0,
    var dpMessage: Int = 0,
    var content: String? = null
)
