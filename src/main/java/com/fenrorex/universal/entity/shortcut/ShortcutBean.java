/*
 * Top-level holder pairing a list of BizShortcut groups with a list of Shortcut entries held
 * outside any group; each BizShortcut also carries its own Shortcut list, so entries can sit at
 * either level.
 */
package com.fenrorex.universal.entity.shortcut;

import java.util.List;

public class ShortcutBean {
    private List<BizShortcut> classConfig;
    private List<Shortcut> config;

    public List<BizShortcut> getClassConfig() {
        return classConfig;
    }

    public List<Shortcut> getConfig() {
        return config;
    }

    public void setClassConfig(List<BizShortcut> classConfig) {
        this.classConfig = classConfig;
    }

    public void setConfig(List<Shortcut> config) {
        this.config = config;
    }

    @Override
    public String toString() {
        return "ShortcutBean{" +
                "config=" + config +
                ", classConfig=" + classConfig +
                '}';
    }
}
