/*
 * Holds a translation request's parameters: the source language and prefix may be null, but the
 * destination language and text are required.
 */
package com.fenrorex.universal.entity.translate

import com.fenrorex.universal.entity.IndateBean
import com.fenrorex.universal.entity.language.Language

/**
 *- Description: 翻译接口请求参数
 * **/
data class TransRequest(var session: Int = 0,
                        var srcLang: Language? = null,
                        var dstLang: Language,
                        var text: String,
                        var prefix: String? = null) : IndateBean() {
    init {
        // Passes only the constructor's session to setTags; reassigning session afterwards does
        // not call it again.
        setTags(session)
    }
}
