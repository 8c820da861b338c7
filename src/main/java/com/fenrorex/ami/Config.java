/*
 * Holds an Android Context together with an int sessionId, an int recogMode, a Language and a
 * VadConfig. Every field is read and written through plain getters and setters that validate
 * nothing.
 */
package com.fenrorex.ami;

import android.content.Context;

import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.entity.vad.VadConfig;

/**
 * Package-private, so only code in the same package can create or read it.
 */
class Config {
    private Context context;
    private int sessionId;
    private int recogMode;
    private Language language;
    private VadConfig vadConfig;

    /**
     * Leaves every field at its default: zero ints and null references, including the Context.
     */
    public Config() {

    }

    /**
     * Keeps the given Context reference as is, so it stays reachable for as long as this Config
     * does; vadConfig stays null until setVadConfig.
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
