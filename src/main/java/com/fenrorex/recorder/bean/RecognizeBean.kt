/*
 * Holds one recognized text span with millisecond start and end times and a selection flag.
 */
package com.fenrorex.recorder.bean

data class RecognizeBean(
    var startTimeMs: Long,
    var endTimeMs: Long,
    var text: String,
    var isSelect: Boolean
)
