/*
 * Wraps a list of Image entries under config. toString embeds the list's own toString, so its
 * output depends on Image's toString.
 */
package com.fenrorex.universal.entity.image;

import java.util.List;

public class ImageBean {
    private List<Image> config;

    public List<Image> getConfig() {
        return config;
    }

    public void setConfig(List<Image> config) {
        this.config = config;
    }

    @Override
    public String toString() {
        return "ImageBean{" +
                "config=" + config +
                '}';
    }
}
