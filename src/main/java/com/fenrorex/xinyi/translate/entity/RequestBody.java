/*
 * JSON payload that Gson builds from these two fields; XinyiTranslate puts the input in text and
 * always sets merge to false.
 */
package com.fenrorex.xinyi.translate.entity;

public class RequestBody {
    /**
     * merge : false
     * text : 谁回去大无重钩二四简回轮o他的噢跟他构成头让他吧招，让一班
     */

    private boolean merge;
    private String text;

    public boolean isMerge() {
        return merge;
    }

    public void setMerge(boolean merge) {
        this.merge = merge;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
