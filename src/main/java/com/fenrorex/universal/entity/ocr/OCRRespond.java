/*
 * Holds one OCR result: lists of OCRRegion and OCRItemText, the int values langId, multiples,
 * session and textAngle, and an orientation string. The getters hand back the stored list
 * references, so any change a caller makes to a returned list shows through this object.
 */
package com.fenrorex.universal.entity.ocr;

import java.util.List;

public class OCRRespond {
    private int langId;
    private int multiples;
    private String orientation;
    /**
     * Unset lists stay null, not empty, so callers must check regions and words before iterating
     * them. The int fields read 0 until set.
     */
    private List<OCRRegion> regions;
    private int session;
    private int textAngle;
    private List<OCRItemText> words;

    public int getLangId() {
        return langId;
    }

    public int getMultiples() {
        return multiples;
    }

    public String getOrientation() {
        return orientation;
    }

    public List<OCRRegion> getRegions() {
        return regions;
    }

    public int getSession() {
        return session;
    }

    public int getTextAngle() {
        return textAngle;
    }

    public List<OCRItemText> getWords() {
        return words;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }

    public void setMultiples(int multiples) {
        this.multiples = multiples;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setRegions(List<OCRRegion> regions) {
        this.regions = regions;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public void setTextAngle(int textAngle) {
        this.textAngle = textAngle;
    }

    public void setWords(List<OCRItemText> words) {
        this.words = words;
    }
}
