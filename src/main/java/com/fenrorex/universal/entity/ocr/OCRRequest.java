/*
 * Mutable task bean filled through setters before OCRRecognizer.recognize. That method answers a
 * null config with ERR_INVALID_PARAMS and opens imagePath as a file, so an unreadable path also
 * fails with that code; session defaults to 0.
 */
package com.fenrorex.universal.entity.ocr;

/**
 * One OCR task: the language settings (null when the language has none), the image file and the
 * session its answer carries.
 */
public class OCRRequest {
    private OCRConfig config;
    private String imagePath;
    private int session;

    public OCRConfig getConfig() {
        return config;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getSession() {
        return session;
    }

    public void setConfig(OCRConfig config) {
        this.config = config;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSession(int session) {
        this.session = session;
    }
}
