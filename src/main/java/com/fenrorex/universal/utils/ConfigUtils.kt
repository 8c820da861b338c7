package com.fenrorex.universal.utils

import android.content.Context
import com.fenrorex.universal.common.Constant
import com.fenrorex.universal.entity.language.Language
import com.google.gson.Gson

/**
 * Reads the language settings shipped with the SDK.
 */
object ConfigUtils {

    /**
     * The languages the offline engines have packs for, read once from the data file on the class
     * path (src/main/resources).
     */
    private val offlineLanguages: Array<Language> by lazy {
        ConfigUtils::class.java.getResourceAsStream("/" + Constant.LOCAL_LANGUAGE_NAME)!!.reader().use {
            Gson().fromJson(it, Array<Language>::class.java)
        }
    }

    /**
     * The offline language with this id, or null when no offline pack has it.
     */
    fun getOfflineLanguage(context: Context, id: Int): Language? = offlineLanguages.firstOrNull { it.id == id }
}
