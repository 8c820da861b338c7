/*
 * The listener Stitch reports to; Stitch calls it while holding its own lock, on the thread that
 * called putImg or stop.
 */
package com.fenrorex.universal.stitch

import com.fenrorex.universal.entity.stitch.StitchResponse

/**
 * Answers of the stitching engine: the saved image, failures (state, session) and, when asked
 * for, the text of the pictures stitched so far (isLast on the final one).
 */
interface IStitchCallback {
    fun onResult(response: StitchResponse)

    fun onError(state: Int, session: Int)

    fun onStitchText(text: String, isLast: Boolean)
}
