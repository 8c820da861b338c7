/*
 * Turns evaluation requests into WSChannel sessions: startEval clears queued audio, stops the old
 * channel, builds a Config from the request's integer codes and opens a new channel. Audio and
 * stop calls go to the latest channel and do nothing before the first start. Results go to
 * whatever listener is set at that moment.
 */
package com.fenrorex.iflytek.websocket.evaluate

import android.content.Context
import com.fenrorex.universal.common.Constant
import com.fenrorex.universal.entity.eval.EvalResultCN
import com.fenrorex.universal.entity.eval.EvalResultEN
import com.fenrorex.universal.eval.EvalRequest
import com.fenrorex.universal.eval.IEvalCallback
import com.fenrorex.universal.thread.ExecutorManager

/**
 * 对外接口实现
 */
internal class EvaluateImpl {
    /**
     * Most recent channel; each start replaces it, and stop does not reset it.
     */
    private var channel: WSChannel? = null
    private var iCallback: IEvalCallback? = null

    fun startEval(context: Context, request: EvalRequest) {
        // Drops audio still queued from an earlier session before its stop is queued, so the old
        // channel still sends its end frame.
        ExecutorManager.build().recognitionThread.queue.clear()
        // Stops the previous channel before its reference is replaced; on the first start, channel
        // is null and nothing happens.
        stopEval()
        // Every option is given explicitly, so Config's own defaults are never used; unknown codes
        // fall back inside the mapping functions.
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

    /**
     * Any code outside the four constants, such as an unset category, becomes read_sentence.
     */
    private fun toCategory(category: Int): String {
        return when (category) {
            Constant.EVAL_CATEGORY_SYLLABLE -> EvalConstants.CATEGORY_SYLLABLE
            Constant.EVAL_CATEGORY_WORD -> EvalConstants.CATEGORY_WORD
            Constant.EVAL_CATEGORY_SENTENCE -> EvalConstants.CATEGORY_SENTENCE
            Constant.EVAL_CATEGORY_CHAPTER -> EvalConstants.CATEGORY_CHAPTER
            else -> EvalConstants.CATEGORY_SENTENCE
        }
    }

    /**
     * Unknown codes fall back to easy, although Config's default threshold is common.
     */
    private fun toThreshold(threshold: Int): String {
        return when (threshold) {
            Constant.EVAL_THRESHOLD_HARD -> EvalConstants.THRESHOLD_HARD
            Constant.EVAL_THRESHOLD_COMMON -> EvalConstants.THRESHOLD_COMMON
            Constant.EVAL_THRESHOLD_EASY -> EvalConstants.THRESHOLD_EASY
            else -> EvalConstants.THRESHOLD_EASY
        }
    }

    /**
     * Unknown codes fall back to junior.
     */
    private fun toGrade(grade: Int): String {
        return when (grade) {
            Constant.EVAL_GRADE_JUNIOR -> EvalConstants.GRADE_JUNIOR
            Constant.EVAL_GRADE_MIDDLE -> EvalConstants.GRADE_MIDDLE
            Constant.EVAL_GRADE_SENIOR -> EvalConstants.GRADE_SENIOR
            else -> EvalConstants.GRADE_JUNIOR
        }
    }

    /**
     * Unknown codes fall back to adult.
     */
    private fun toGroup(group: Int): String {
        return when (group) {
            Constant.EVAL_GROUP_ADULT -> EvalConstants.GROUP_ADULT
            Constant.EVAL_GROUP_PUPIL -> EvalConstants.GROUP_PUPIL
            Constant.EVAL_GROUP_YOUTH -> EvalConstants.GROUP_YOUTH
            else -> EvalConstants.GROUP_ADULT
        }
    }

    /**
     * Initialised during construction, so it exists before any startEval hands it to a channel; it
     * reads iCallback on each call, so setCallback(null) silences results.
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
