/*
 * Holds a list of TranslatePair entries under config. toString shows the list's own text, or
 * "null" when no list was set.
 */
package com.fenrorex.universal.entity.pair;

import java.util.List;

public class TranslatePairBean {
    private List<TranslatePair> config;

    public List<TranslatePair> getConfig() {
        return config;
    }

    public void setConfig(List<TranslatePair> config) {
        this.config = config;
    }

    @Override
    public String toString() {
        return "TranslatePairBean{" +
                "config=" + config +
                '}';
    }
}
