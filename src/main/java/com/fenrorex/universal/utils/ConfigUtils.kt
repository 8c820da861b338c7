/*
 * Each lookup decodes its JSON resource with Gson into a table kept for the process, then returns
 * the first entry whose id matches; when two entries share an id, the earlier one wins.
 */
package com.fenrorex.universal.utils

import android.content.Context
import com.fenrorex.universal.common.Constant
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.entity.ocr.OCRBean
import com.fenrorex.universal.entity.ocr.OCRConfig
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
        // The !! throws when the resource is missing. lazy keeps no failed result, so the next
        // lookup reads the resource again, and use closes the reader either way.
        ConfigUtils::class.java.getResourceAsStream("/" + Constant.LOCAL_LANGUAGE_NAME)!!.reader().use {
            Gson().fromJson(it, Array<Language>::class.java)
        }
    }

    /**
     * The offline language with this id, or null when no offline pack has it.
     */
    fun getOfflineLanguage(context: Context, id: Int): Language? = offlineLanguages.firstOrNull { it.id == id }

    /**
     * The OCR settings of each language the offline OCR reads, read once from the data file on the
     * class path (src/main/resources).
     */
    private val ocrConfigs: List<OCRConfig> by lazy {
        // Only the ocr list of the decoded object is kept.
        ConfigUtils::class.java.getResourceAsStream("/" + Constant.OCR_COFNIG_NAME)!!.reader().use {
            Gson().fromJson(it, OCRBean::class.java).ocr
        }
    }

    /**
     * The OCR settings of this language id, or null when the offline OCR has no pack for it.
     */
    fun getOCRConfig(context: Context, langId: Int): OCRConfig? = ocrConfigs.firstOrNull { it.langId == langId }
}
