/*
 * Plain holder for one named group: a scenario type, a name, a list of Shortcut entries and a list
 * of Multi entries, each stored and returned by its accessors with no checks and no copying of the
 * lists.
 */
package com.fenrorex.universal.entity.shortcut;

import java.util.List;

public class BizShortcut {
    private List<Shortcut> config;
    private List<Multi> multilingual;
    private String name;
    /**
     * A primitive int, so it reads as 0 until setScenarioType supplies another value.
     */
    private int scenarioType;

    public List<Shortcut> getConfig() {
        return config;
    }

    public List<Multi> getMultilingual() {
        return multilingual;
    }

    public String getName() {
        return name;
    }

    public int getScenarioType() {
        return scenarioType;
    }

    public void setConfig(List<Shortcut> config) {
        this.config = config;
    }

    public void setMultilingual(List<Multi> multilingual) {
        this.multilingual = multilingual;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScenarioType(int scenarioType) {
        this.scenarioType = scenarioType;
    }

    @Override
    public String toString() {
        // Each list prints through its own toString, and a null field prints as null.
        return "BizShortcut{" +
                "scenarioType=" + scenarioType +
                ", name='" + name + '\'' +
                ", config=" + config +
                ", multilingual=" + multilingual +
                '}';
    }
}
