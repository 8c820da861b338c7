/*
 * Receives the outcome of authentication as one integer code.
 */
package com.fenrorex.model.ai.init

interface ICallback {
    fun onAuthResult(code: Int)
}
