/*
 * OCRRecognizer calls both methods on its own worker thread, not the main thread.
 */
package com.fenrorex.universal.ocr

import com.fenrorex.universal.entity.ocr.OCRRespond

/**
 * Answers of the OCR engine, each tagged with the session of its request.
 */
interface IOCRCallback {
    fun onResult(body: OCRRespond?)

    fun onError(session: Int, errorCode: Int)
}
