package com.fenrorex.universal.eval

/**
 * Only text must be given; every other field falls back to the default shown.
 */
data class EvalRequest(val langId: Int = 0,
                       val sessionId: Int = 0,
                       val text: String,
                       val category: Int = 2,
                       val group: Int = 0,
                       val threshold: Int = 1,
                       val grade: Int = 0)
