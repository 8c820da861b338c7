/*
 * Mutable holder filled field by field; a new instance has session and langId 0 and empty text.
 */
package com.fenrorex.model.ai.local

/**
 * One OCR answer: the language read, the text found (empty when none) and the request session.
 */
class LocalOCRReply {
    var langId = 0
    var text = ""
    var session = 0
}
