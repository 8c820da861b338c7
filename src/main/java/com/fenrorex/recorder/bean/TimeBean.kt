/*
 * Pairs a mutable start time and end time, both in milliseconds.
 */
package com.fenrorex.recorder.bean

data class TimeBean(
    var startTimeMs: Long,
    var endTimeMs: Long
)
