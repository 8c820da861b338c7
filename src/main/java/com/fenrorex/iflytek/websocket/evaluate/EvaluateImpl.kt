package com.fenrorex.iflytek.websocket.evaluate

import android.content.Context
import com.fenrorex.universal.entity.eval.EvalResultCN
import com.fenrorex.universal.entity.eval.EvalResultEN
import com.fenrorex.universal.eval.EvalRequest
import com.fenrorex.universal.eval.IEvalCallback
import com.fenrorex.universal.thread.ExecutorManager

/**
 * 对外接口实现
 */
internal class EvaluateImpl {
    private var channel: WSChannel? = null
    private var iCallback: IEvalCallback? = null

    fun startEval(context: Context, request: EvalRequest) {
        // Drops audio still queued from an earlier session before its stop is queued, so the old
        // channel still sends its end frame.
        ExecutorManager.build().recognitionThread.queue.clear()
        // Stops any running channel before a new one replaces it, since the old reference is then
        // overwritten.
        stopEval()
        val config = Config(request.langId, request.sessionId, request.text,
            toCategory(request.category),
            toGroup(request.group),
            toThreshold(request.threshold),
            toGrade(request.grade))
        channel = WSChannel(context, config).apply {
            // The channel gets the forwarding callback, not this class's iCallback, so a listener
            // set after start still receives results.
            this.iCallback = callback
            startRecognize()
        }
    }

    fun stopEval() {
        channel?.stopRecognize()
    }

    fun pushAudio(audio: ByteArray) {
        channel?.pushAudio(audio)
    }

    fun setCallback(iCallback: IEvalCallback?) {
        this.iCallback = iCallback
    }

    private fun toCategory(category: Int): String {
        return when (category) {
            0 -> EvalConstants.CATEGORY_SYLLABLE
            1 -> EvalConstants.CATEGORY_WORD
            2 -> EvalConstants.CATEGORY_SENTENCE
            3 -> EvalConstants.CATEGORY_CHAPTER
            else -> EvalConstants.CATEGORY_SENTENCE
        }
    }

    /**
     * Any other value falls back to easy, not to the common default in Config.
     */
    private fun toThreshold(threshold: Int): String {
        return when (threshold) {
            2 -> EvalConstants.THRESHOLD_HARD
            1 -> EvalConstants.THRESHOLD_COMMON
            0 -> EvalConstants.THRESHOLD_EASY
            else -> EvalConstants.THRESHOLD_EASY
        }
    }

    private fun toGrade(grade: Int): String {
        return when (grade) {
            0 -> EvalConstants.GRADE_JUNIOR
            1 -> EvalConstants.GRADE_MIDDLE
            2 -> EvalConstants.GRADE_SENIOR
            else -> EvalConstants.GRADE_JUNIOR
        }
    }

    /**
     * 0 maps to adult, 1 to youth and 2 to pupil; any other value falls back to adult.
     */
    private fun toGroup(group: Int): String {
        return when (group) {
            0 -> EvalConstants.GROUP_ADULT
            2 -> EvalConstants.GROUP_PUPIL
            1 -> EvalConstants.GROUP_YOUTH
            else -> EvalConstants.GROUP_ADULT
        }
    }

    /**
     * iCallback is read on every event, and while it is null, results and errors are dropped.
     */
    private val callback = object : IEvalCallback {
        override fun onCNResult(session: Int, result: EvalResultCN) {
            iCallback?.onCNResult(session, result)
        }

        override fun onENResult(session: Int, result: EvalResultEN) {
            iCallback?.onENResult(session, result)
        }

        override fun onError(session: Int, error: Int) {
            iCallback?.onError(session, error)
        }

    }
}
