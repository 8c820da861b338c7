/*
 * Implements IEvaluate by delegating each call to one EvaluateImpl made with the instance, and
 * passes the stored Context on start.
 */
package com.fenrorex.iflytek.websocket.evaluate

import android.content.Context
import com.fenrorex.universal.eval.EvalRequest
import com.fenrorex.universal.eval.IEvalCallback
import com.fenrorex.universal.eval.IEvaluate

/**
 * 对评
 */
class IflytekEvaluate(private val context: Context) : IEvaluate {
    private val evaluate: EvaluateImpl = EvaluateImpl()

    override fun startEvaluate(request: EvalRequest) {
        evaluate.startEval(context, request)
    }

    override fun stopEvaluate() {
        evaluate.stopEval()
    }

    override fun setCallback(callback: IEvalCallback?) {
        evaluate.setCallback(callback)
    }

    override fun pushAudio(audio: ByteArray) {
        evaluate.pushAudio(audio)
    }

    override fun pushFile(filePath: String) {
    }

    /**
     * Only stops the current channel; the EvaluateImpl and its listener stay set, so a later
     * startEvaluate still works.
     */
    override fun destroy() {
        evaluate.stopEval()
    }
}
