/*
 * Receives either a finished local OCR reply or a session's error code.
 */
package com.fenrorex.model.ai.local

interface ICallback{
    fun onResult(result: LocalOCRReply)
    fun onError(session : Int, state : Int)
}
