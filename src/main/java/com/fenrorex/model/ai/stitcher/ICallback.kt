/*
 * Delivers stitch results, errors with state and session, and streamed text.
 */
package com.fenrorex.model.ai.stitcher

interface ICallback{
    // 合成返回
    fun onResult(reply: StitchReply)

    // 错误返回
    fun onError(state:Int, session:Int)

    // 合成数据
    fun onStitchText(text:String, isLast:Boolean)
}
