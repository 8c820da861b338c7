/*
 * Mutable data holder for an OCR reply: an int session id, a list of OcrItemWord entries, a
 * boolean flag, and a source and a destination text string. Plain getters and setters read and
 * write every field, and toString prints all of them.
 */
package com.fenrorex.model.ai.ocr;

import java.util.List;

public class OCRReply {

    private int sessionId;
    private List<OcrItemWord> words;
    private boolean isSupportBound;
    private String boundlessSrcText;
    private String boundlessDstText;

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns the stored list itself, so changes made through it change this reply.
     */
    public List<OcrItemWord> getWords() {
        return words;
    }

    public void setWords(List<OcrItemWord> words) {
        this.words = words;
    }

    /**
     * The accessors drop the "is" of the field name, so bean-style tools see this property as
     * supportBound.
     */
    public boolean isSupportBound() {
        return isSupportBound;
    }

    public void setSupportBound(boolean supportBound) {
        isSupportBound = supportBound;
    }

    public String getBoundlessSrcText() {
        return boundlessSrcText;
    }

    public void setBoundlessSrcText(String boundlessSrcText) {
        this.boundlessSrcText = boundlessSrcText;
    }

    public String getBoundlessDstText() {
        return boundlessDstText;
    }

    public void setBoundlessDstText(String boundlessDstText) {
        this.boundlessDstText = boundlessDstText;
    }

    @Override
    public String toString() {
        return "OCRReply{" +
                "sessionId=" + sessionId +
                ", words=" + words +
                ", isSupportBound=" + isSupportBound +
                ", boundlessSrcText='" + boundlessSrcText + '\'' +
                ", boundlessDstText='" + boundlessDstText + '\'' +
                '}';
    }
}
