/*
 * Shared base so every request bean carries an int session tag, 0 until set.
 */
package com.fenrorex.universal.entity;

/**
 * Base of the request beans: tags marks the task a request belongs to (its session).
 */
public class IndateBean {

    private int tags;

    public void setTags(int tags) {
        this.tags = tags;
    }
}
