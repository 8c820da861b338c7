/*
 * Receives synthesis playback start and finish per session, audio replies, and errors with state.
 */
package com.fenrorex.model.ai.synthesis

interface ICallback{
    // 播报开始
    fun onStarted(session:Int)

    // 播报结束
    fun onFinished(session:Int)

    // 语音播报
    fun onAudio(reply: SynthesisReply)

    // 错误返回
    fun onError(state:Int, session:Int)
}
