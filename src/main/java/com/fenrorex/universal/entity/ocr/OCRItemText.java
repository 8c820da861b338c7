/*
 * Holds one recognized line; OCRRecognizer makes one for each string the engine returns, and the
 * text cannot be changed afterwards.
 */
package com.fenrorex.universal.entity.ocr;

/**
 * One line of text found in an image.
 */
public class OCRItemText {
    private String text;

    public OCRItemText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
