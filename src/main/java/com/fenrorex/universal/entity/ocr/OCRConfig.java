/*
 * Per-language OCR settings; OCRRecognizer copies langId into each reply. langId has only a
 * getter, while provider can be changed after creation.
 */
package com.fenrorex.universal.entity.ocr;

/**
 * The OCR settings of one language: its id and the provider that reads it.
 */
public class OCRConfig {
    private int langId;
    private int provider;

    public int getLangId() {
        return langId;
    }

    public int getProvider() {
        return provider;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }
}
