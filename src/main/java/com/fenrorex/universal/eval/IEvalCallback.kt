/*
 * Receives evaluation outcomes for a session: an EvalResultCN, an EvalResultEN, or an integer
 * error code.
 */
package com.fenrorex.universal.eval

import com.fenrorex.universal.entity.eval.EvalResultCN
import com.fenrorex.universal.entity.eval.EvalResultEN

interface IEvalCallback {

    fun onCNResult(session: Int, result: EvalResultCN)

    fun onENResult(session: Int, result: EvalResultEN)

    fun onError(session: Int, error: Int)
}
