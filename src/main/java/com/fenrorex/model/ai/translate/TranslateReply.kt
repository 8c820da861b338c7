package com.fenrorex.model.ai.translate

/**
 * One translation: the session of its request, both language ids, the translated and the source text.
 */
data class TranslateReply(val session: Int,
                          val srcLangId: Int,
                          val dstLangId: Int,
                          val resultText: String?,
                          val srcText: String?)
