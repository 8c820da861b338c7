/*
 * Holds the parameters of one evaluation; only text is required, and category, group, threshold
 * and grade default to Constant values.
 */
package com.fenrorex.universal.eval

import com.fenrorex.universal.common.Constant

data class EvalRequest(val langId: Int = 0,
                       val sessionId: Int = 0,
                       val text: String,
                       val category: Int = Constant.EVAL_CATEGORY_SENTENCE,
                       val group: Int = Constant.EVAL_GROUP_ADULT,
                       val threshold: Int = Constant.EVAL_THRESHOLD_COMMON,
                       val grade: Int = Constant.EVAL_GRADE_JUNIOR)
