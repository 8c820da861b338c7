/*
 * Holds one timed translation, with its source text, result text, language ids and session.
 */
package com.fenrorex.recorder.bean

data class TranslateBean(

    var startTimeMs: Long,
    var endTimeMs: Long,
    var dstLangId: Int,
    var resultText: String?,
    var srcText: String?,
    var srcLangId: Int,
    var session: Int

)
