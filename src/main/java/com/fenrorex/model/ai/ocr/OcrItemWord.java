package com.fenrorex.model.ai.ocr;

/**
 * One word of an OCRReply; nothing in the SDK reads its parts yet.
 */
public class OcrItemWord {
}
