/*
 * Wraps LameJNI to turn 16-bit PCM into MP3 bytes. The constructor initialises the native encoder
 * with the channel count, sample rate and bRate. encode converts raw bytes to shorts in
 * little-endian order before handing them on, and destroy frees the native side and clears
 * lameJNI, so any later encode returns null.
 */
package com.fenrorex.device;

import com.fenrorex.device.jni.LameJNI;

import java.nio.ByteOrder;

public class EncodeMP3 {

    public static final int CHANNEL_ONE = 1;
    public static final int CHANNEL_TWO = 2;
    /**
     * Used when no bRate is given, both by the shorter constructor here and by ASyncEncodeMP3.
     */
    public static final int DEFAULT_BRATE = 8;
    private static final boolean IS_BIG_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    private LameJNI lameJNI = new LameJNI();
    private boolean isValid;

    public EncodeMP3(int channels, int sampleRate) {
        this(channels, sampleRate, DEFAULT_BRATE);
    }

    public EncodeMP3(int channels, int sampleRate, int bRate) {
        lameJNI.init(channels, sampleRate, bRate);
        // Set without checking the native init, so isValid only shows whether destroy has been
        // called.
        isValid = true;
    }

    public byte[] encode(byte[] pcmData) {
        // Always uses the little-endian conversion, whatever the platform's byte order.
        short shortData[] = bytesToShorts(pcmData);
        return encode(shortData);
    }

    public byte[] encode(short[] pcmData) {
        byte[] resultData = null;
        // Null or empty input, or a destroyed encoder, yields null rather than an empty array.
        if (pcmData != null && pcmData.length > 0 && lameJNI != null) {
            // The count passed is in shorts, half the byte length of the raw input.
            resultData = lameJNI.encode(pcmData, pcmData.length);
        }
        return resultData;
    }

    public void destroy() {
        isValid = false;
        if (lameJNI != null) {
            lameJNI.destroy();
            lameJNI = null;
        }
    }

    public boolean isValid() {
        return isValid;
    }

    public static final short[] bytesToShorts(byte[] bytes) {
        return bytesToShortsLittle(bytes);
    }

    public static final short[] bytesToShortsBig(byte[] bytes) {
        short result[] = null;
        int length = bytes == null ? 0 : bytes.length;
        // Fewer than two bytes gives null; an odd trailing byte is dropped, so 5 bytes give 2
        // samples.
        if (length > 1) {
            if (length % 2 != 0) {
                length -= 1;
            }
            result = new short[length / 2];
            for (int i = 0, j = 0; i < length; i += 2, j++) {
                // High byte first: bytes 0x12, 0x34 give 0x1234.
                result[j] = (short) (((bytes[i] & 0xFF) << 8 | (bytes[i + 1] & 0xFF)) & 0xffff);
            }
        }
        return result;
    }

    public static final short[] bytesToShortsLittle(byte[] bytes) {
        short result[] = null;
        int length = bytes == null ? 0 : bytes.length;
        if (length > 1) {
            if (length % 2 != 0) {
                length -= 1;
            }
            result = new short[length / 2];
            for (int i = 0, j = 0; i < length; i += 2, j++) {
                // Low byte first: bytes 0x34, 0x12 give 0x1234, and the short cast keeps the sign,
                // so 0xFF, 0xFF gives -1.
                result[j] = (short) ((bytes[i] & 0xFF) | (bytes[i + 1] & 0xFF) << 8 & 0xffff);
            }
        }
        return result;
    }
}
