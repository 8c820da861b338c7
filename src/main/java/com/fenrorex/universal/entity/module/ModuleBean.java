/*
 * Holds a list of Module entries. toString embeds the list's own text, so each entry prints
 * through Module.toString, or "null" if no list was set.
 */
package com.fenrorex.universal.entity.module;

import java.util.List;

public class ModuleBean {
    private List<Module> config;

    public List<Module> getConfig() {
        return config;
    }

    public void setConfig(List<Module> config) {
        this.config = config;
    }

    @Override
    public String toString() {
        return "ModuleBean{" +
                "config=" + config +
                '}';
    }
}
