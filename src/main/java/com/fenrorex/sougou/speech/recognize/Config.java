/*
 * Holds the settings for one recognition run: Android context, VAD configuration, session id,
 * recognition mode and language. Each is read and replaced through plain getters and setters that
 * do no checks.
 */
package com.fenrorex.sougou.speech.recognize;

import android.content.Context;

import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.entity.vad.VadConfig;

class Config {
    private Context context;
    private VadConfig vadConfig;
    private int sessionId;
    private int recogMode;
    private Language language;

    /**
     * Leaves the references null and the ints zero until the setters fill them.
     */
    public Config() {
    }

    /**
     * The VAD configuration is not taken here and stays null until setVadConfig is called.
     */
    public Config(Context context, int sessionId, int recogMode, Language language) {
        this.context = context;
        this.sessionId = sessionId;
        this.recogMode = recogMode;
        this.language = language;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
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
