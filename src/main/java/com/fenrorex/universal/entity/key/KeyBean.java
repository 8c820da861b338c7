/*
 * Wraps the KeyConfig list under key. The list is stored and returned as given, and is null until
 * set.
 */
package com.fenrorex.universal.entity.key;

import java.util.List;

public class KeyBean {
    private List<KeyConfig> key;

    public List<KeyConfig> getKey() {
        return key;
    }

    public void setKey(List<KeyConfig> key) {
        this.key = key;
    }
}
