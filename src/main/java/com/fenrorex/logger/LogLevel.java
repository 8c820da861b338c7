/*
 * Read only by Logger.log, where it gates logcat output; file writing does not look at it.
 */
package com.fenrorex.logger;

/**
 * FULL prints every line to logcat, NONE prints none.
 */
public enum LogLevel {
    FULL,
    NONE
}
