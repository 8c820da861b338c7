/*
 * The listener a translation engine reports to: a result, or an error or exception code.
 */
package com.fenrorex.universal.translate

import com.fenrorex.universal.entity.translate.TransRespone

/**
 * Answers of a translation engine, each tagged with the session of its request.
 */
interface ITranslateCallback {
    fun onResult(result: TransRespone)

    fun onError(session: Int, code: Int)

    fun onException(session: Int, code: Int)
}
