/*
 * Pairs a word string with an OCRItemRect named lineRect. Both fields start null and are stored by
 * the setters without checks.
 */
package com.fenrorex.universal.entity.ocr;

public class OCRWord {
    private OCRItemRect lineRect;
    private String word;

    public OCRItemRect getLineRect() {
        return lineRect;
    }

    public String getWord() {
        return word;
    }

    public void setLineRect(OCRItemRect lineRect) {
        this.lineRect = lineRect;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
