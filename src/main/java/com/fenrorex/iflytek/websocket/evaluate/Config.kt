package com.fenrorex.iflytek.websocket.evaluate

/**
 * 对评技术入参
 */
data class Config(
    val langId: Int,
    val sessionId: Int,
    val text: String,
    val category: String = EvalConstants.CATEGORY_SENTENCE,
    val group: String? = EvalConstants.GRADE_JUNIOR,
    val threshold: String? = EvalConstants.THRESHOLD_COMMON,
    val grade: String? = EvalConstants.GRADE_JUNIOR
)
