/*
 * Wraps a LocalLanguage list under language. The list is stored and returned as given, and is null
 * until set.
 */
package com.fenrorex.universal.entity.language;

import java.util.List;

public class LocalBean {
    private List<LocalLanguage> language;

    public List<LocalLanguage> getLanguage() {
        return language;
    }
    public void setLanguage(List<LocalLanguage> language) {
        this.language = language;
    }
}
