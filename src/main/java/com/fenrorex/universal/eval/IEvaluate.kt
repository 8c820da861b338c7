/*
 * Contract shared by Evaluate and each provider it dispatches to, so the dispatcher stands in for
 * one.
 */
package com.fenrorex.universal.eval

interface IEvaluate {

    fun setCallback(callback: IEvalCallback?)

    fun startEvaluate(request: EvalRequest)

    fun pushAudio(audio: ByteArray)

    fun pushFile(filePath: String)

    fun stopEvaluate()

    fun destroy()

}
