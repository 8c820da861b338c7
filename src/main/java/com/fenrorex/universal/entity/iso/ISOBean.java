/*
 * Groups three lists of ISOItem, named recognize, synthesis and translate, together with an int
 * enabled value. Each ISOItem pairs a provider number with LanguageISO entries.
 */
package com.fenrorex.universal.entity.iso;

import java.util.List;

public class ISOBean {

    /**
     * enabled starts at 1 rather than the int default of 0, so an instance that is never given a
     * value reports 1. The three lists start as null.
     */
    private int enabled = 1;
    private List<ISOItem> recognize;
    private List<ISOItem> synthesis;
    private List<ISOItem> translate;

    public int getEnabled() {
        return enabled;
    }
    public List<ISOItem> getRecognize() {
        return recognize;
    }
    public List<ISOItem> getSynthesis() {
        return synthesis;
    }
    public List<ISOItem> getTranslate() {
        return translate;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }
    public void setRecognize(List<ISOItem> recognize) {
        this.recognize = recognize;
    }
    public void setSynthesis(List<ISOItem> synthesis) {
        this.synthesis = synthesis;
    }
    public void setTranslate(List<ISOItem> translate) {
        this.translate = translate;
    }
}
