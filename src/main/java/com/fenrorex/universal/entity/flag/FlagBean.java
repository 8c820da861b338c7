/*
 * Wraps a Flag list under language. The list is stored and returned as given, and is null until
 * set.
 */
package com.fenrorex.universal.entity.flag;

import java.util.List;

public class FlagBean {
    private List<Flag> language;

    public List<Flag> getLanguage() {
        return language;
    }
    public void setLanguage(List<Flag> language) {
        this.language = language;
    }
}
