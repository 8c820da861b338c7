package com.fenrorex.model.ai.stitcher

/**
 * Carries a finished stitch's session id and its result path.
 */
data class StitchReply(val session: Int,
                    val path: String)
