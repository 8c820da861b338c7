/*
 * Reordering or inserting constants here shifts the ordinals that Constant depends on.
 */
package com.brisavan.api.protocol;

/**
 * Push protocol commands; Constant takes the audio ones by ordinal.
 */
public enum Command {
    AUDIO_CONFIG,
    AUDIO_STREAM
}
