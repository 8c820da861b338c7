/*
 * Requests run one at a time on a single-thread executor, in the order recognize was called, and
 * recognize itself returns at once. The callback field is read when each task runs, so replacing
 * it also redirects requests still queued.
 */
package com.fenrorex.universal.ocr

import com.fenrorex.logger.Logger
import com.fenrorex.universal.common.Error
import com.fenrorex.universal.entity.ocr.OCRItemText
import com.fenrorex.universal.entity.ocr.OCRRequest
import com.fenrorex.universal.entity.ocr.OCRRespond
import engine.ocr.OCREngine
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Offline OCR: recognize reads the request's image on this engine's own thread and answers through
 * the callback. A language without OCR settings, or an image that cannot be read, is answered with
 * ERR_INVALID_PARAMS.
 */
class OCRRecognizer {

    private var callback: IOCRCallback? = null

    private val thread = Executors.newSingleThreadExecutor()

    fun callback(callback: IOCRCallback) {
        this.callback = callback
    }

    fun recognize(request: OCRRequest) {
        thread.execute {
            val config = request.config
            if (config == null) {
                Logger.w("local ocr, no settings for this language, session: ${request.session}")
                callback?.onError(request.session, Error.ERR_INVALID_PARAMS)
                // Ends this task only; the executor goes on with the next request.
                return@execute
            }
            try {
                val respond = OCRRespond()
                respond.langId = config.langId
                respond.session = request.session
                // readBytes throws an IOException for a missing or unreadable file, which the
                // catch below answers; each string the engine returns becomes one OCRItemText.
                respond.words = OCREngine.read(File(request.imagePath).readBytes()).map { OCRItemText(it) }
                callback?.onResult(respond)
            } catch (e: IOException) {
                Logger.e("local ocr, image not read, session: ${request.session}, $e")
                callback?.onError(request.session, Error.ERR_INVALID_PARAMS)
            }
        }
    }
}
