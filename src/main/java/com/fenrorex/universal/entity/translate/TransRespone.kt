package com.fenrorex.universal.entity.translate

import com.fenrorex.universal.entity.language.Language

/**
 *- Description: 翻译接口回复
 **/
data class TransRespone(var session: Int = 0,
                        var srcLang: Language? = null,
                        var dstLang: Language? = null,
                        var text: String? = null,
                        var srcText: String? = null)
