/*
 * Pairs an int provider with a list of LanguageISO entries. ISOBean holds lists of these for each
 * of its three groups.
 */
package com.fenrorex.universal.entity.iso;

import java.util.List;

public class ISOItem {

    private List<LanguageISO> content;
    private int provider;

    public List<LanguageISO> getContent() {
        return content;
    }
    public int getProvider() {
        return provider;
    }

    public void setContent(List<LanguageISO> content) {
        this.content = content;
    }
    public void setProvider(int provider) {
        this.provider = provider;
    }
}
