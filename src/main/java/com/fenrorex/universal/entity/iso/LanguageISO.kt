/*
 * Language entry; only tag is mutable, and voicer, gender and accent have defaults.
 */
package com.fenrorex.universal.entity.iso

data class LanguageISO(
        val langId: Int,
        val language: String,
        val voicer: String = "",
        val gender: Int = 0,
        var tag: String? = null,
        val accent: String? = ""
)
