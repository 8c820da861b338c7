/*
 * Describes one language's recognition settings: provider, support and streamProvider as ints, and
 * language and alternative as strings. copy gives an independent instance, so a caller can change
 * the copy's settings without touching the original. Language.copy calls it for its recognition
 * part.
 */
package com.fenrorex.universal.entity.language;

public class LangRecognize {

    private int provider;
    private String language;
    private int support;
    private int streamProvider;
    /**
     * toString prints this without quotes, unlike language.
     */
    private String alternative;

    /**
     * copy assigns all five fields into a new object. Strings are immutable, so sharing their
     * references still leaves the two objects independent when a setter replaces a value later.
     */
    public LangRecognize copy() {
        LangRecognize recognize = new LangRecognize();
        recognize.provider = this.provider;
        recognize.language = this.language;
        recognize.support = this.support;
        recognize.streamProvider = this.streamProvider;
        recognize.alternative = this.alternative;
        return recognize;
    }

    public String getAlternative() {
        return alternative;
    }

    public String getLanguage() {
        return language;
    }

    public int getProvider() {
        return provider;
    }

    public int getStreamProvider() {
        return streamProvider;
    }

    public int getSupport() {
        return support;
    }

    public void setAlternative(String alternative) {
        this.alternative = alternative;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public void setStreamProvider(int streamProvider) {
        this.streamProvider = streamProvider;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    @Override
    public String toString() {
        // language is wrapped in quotes, so an unset language prints as language='null', while the
        // ints print bare, for example provider=0.
        return "LangRecognize{" +
                "provider=" + provider +
                ", language='" + language + '\'' +
                ", support=" + support +
                ", streamProvider=" + streamProvider +
                ", alternative=" + alternative +
                '}';
    }
}
