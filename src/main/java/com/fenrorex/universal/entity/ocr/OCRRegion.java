package com.fenrorex.universal.entity.ocr;

/**
 * One text region of an OCRRespond; nothing in the SDK reads its parts yet.
 */
public class OCRRegion {
}
