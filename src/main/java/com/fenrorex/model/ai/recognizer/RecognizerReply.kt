package com.fenrorex.model.ai.recognizer

/**
 * One recognition reply: the session and language it belongs to and its text. isValid and isLast
 * are both set on the final reply of a recognition. flag and extra: the offline model gives false
 * and null, and nothing in the tree reads them.
 */
data class RecognizerReply(val session: Int,
                           val langId: Int,
                           val flag: Boolean,
                           val text: String?,
                           val extra: String?,
                           val isValid: Boolean,
                           val isLast: Boolean)
