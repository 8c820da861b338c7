/*
 * Declares the native methods of an encoder: init with channel count, sample rate and bit rate,
 * encode short samples into bytes, and destroy.
 */
package com.fenrorex.device.jni;

/**
 * Lame class to encode sound.
 *
 */

public class LameJNI {

    static {
        System.loadLibrary("LameJNI");
    }

    public native void init(int numChannels, int sampleRate, int bitRate);

    public native void destroy();

    public native byte[] encode(short[] rawData, int size);

}
