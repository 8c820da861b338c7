/*
 * Groups an int sessionId, an int recogMode, a Language and a VadConfig into one mutable holder,
 * read and written through plain getters and setters that check nothing.
 */
package com.fenrorex.ai.websocket.entity;

import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.entity.vad.VadConfig;

public class Config {
    private int sessionId;
    private int recogMode;
    private Language language;
    private VadConfig vadConfig;

    /**
     * Leaves every field at its default: zero for the ints and null for language and vadConfig.
     */
    public Config() {

    }

    /**
     * vadConfig stays null here until setVadConfig is called.
     */
    public Config(int sessionId, int recogMode, Language language) {
        this.sessionId = sessionId;
        this.recogMode = recogMode;
        this.language = language;
    }

    public VadConfig getVadConfig() {
        return vadConfig;
    }

    public void setVadConfig(VadConfig vadConfig) {
        this.vadConfig = vadConfig;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public int getRecogMode() {
        return recogMode;
    }

    public void setRecogMode(int recogMode) {
        this.recogMode = recogMode;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
}
