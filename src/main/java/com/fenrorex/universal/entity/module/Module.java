/*
 * Pairs a module number with an enabled value. Both are plain ints that read 0 until set.
 */
package com.fenrorex.universal.entity.module;

public class Module {
    private int enabled;
    private int module;

    public int getEnabled() {
        return enabled;
    }

    public int getModule() {
        return module;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setModule(int module) {
        this.module = module;
    }

    /**
     * Prints module before enabled, the reverse of field order, for example Module{module=2,
     * enabled=1}.
     */
    @Override
    public String toString() {
        return "Module{" +
                "module=" + module +
                ", enabled=" + enabled +
                '}';
    }
}
