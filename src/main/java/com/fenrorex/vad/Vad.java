/*
 * Decides whether 16-bit PCM audio holds voice by cutting a buffer into frames, asking the native
 * vad function about each one and voting. processBuffer slices the frames and calls process, which
 * adds the mode field that setMode changes for all later calls on the instance.
 */
package com.fenrorex.vad;

public class Vad {

    static {
        System.loadLibrary("vad-lib");
    }

    public native boolean vad(int sampleRate, int mode, short[] audioData, int offset,
                              int audioDataLength);

    private int mode = 1;

    /**
     * output:包含有效语音
     *
     */
    public boolean processBuffer(int sampleRate, short[] audioData, int audioDataLength) {
        if ((audioData == null) || (audioData.length == 0) || audioDataLength == 0) {
            return false;
        }
        if (!((sampleRate == 48000) ||
                (sampleRate == 32000) ||
                (sampleRate == 16000) ||
                (sampleRate == 8000))) {
            return false;
        }
        int validFrame = 0, invalidFrame = 0;
        // sampleRate / 100 samples is 10 ms of audio, so a frame is 20 ms: 160 * 2 = 320 samples
        // at 16000 Hz.
        final int frameLength = (sampleRate / 100) * 2;
        int group = audioDataLength / frameLength;
        int arrayLength = frameLength;
        for (int index = 0; index < group; index++) {
            if (index == group - 1) {
                // The final frame absorbs the remainder: 1000 samples at 16000 Hz give 3 frames of
                // 320, 320 and 1000 - 640 = 360 samples.
                arrayLength = audioDataLength - index * frameLength;
            }
            short[] frame = new short[arrayLength];
            System.arraycopy(audioData, index * frameLength, frame, 0, arrayLength);
            if (process(sampleRate, frame, 0, frame.length)) {
                validFrame++;
            } else {
                invalidFrame++;
            }
        }
        // A buffer shorter than one frame checks nothing and, like an empty one, holds no voice.
        if (validFrame > 0 && validFrame >= invalidFrame) {
            // Ties count as voice: 2 valid and 2 invalid frames return true.
            return true;
        }
        return false;
    }


    /**
     * sampleRate: 48000, 32000, 16000, 8000
     * audioData
     */
    private boolean process(int sampleRate, short[] audioData, int offset, int len) {
        return vad(sampleRate, mode, audioData, offset, len);
    }

    public void setMode(int mode) {
        // Values outside 0 to 3 are ignored, and the mode starts at 1.
        if (mode >= 0 && mode <= 3) {
            this.mode = mode;
        }
    }
}
