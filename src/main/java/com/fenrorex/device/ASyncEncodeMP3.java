/*
 * Encodes PCM chunks to MP3 on a background worker instead of on the caller's thread.
 * putEncodeData queues the raw bytes on an AsyncQueue, and its worker passes each chunk to an
 * EncodeMP3 and hands the result to the optional Callback. isFinish is set false under the object
 * lock before each enqueue. The worker sets it back under the same lock once the queue is empty
 * after a chunk. destroy shuts down both the encoder and the queue.
 */
package com.fenrorex.device;

public class ASyncEncodeMP3 {

    private EncodeMP3 encodeMP3;
    private volatile boolean isFinish;
    private AsyncQueue<byte[]> mQueue;
    private Callback mCallback;

    public ASyncEncodeMP3(int channels, int sampleRate) {
        this(channels, sampleRate, null);
    }

    public ASyncEncodeMP3(int channels, int sampleRate, Callback callback) {
        this(channels, sampleRate, EncodeMP3.DEFAULT_BRATE, callback);
    }

    public ASyncEncodeMP3(int channels, int sampleRate, int bRate, Callback callback) {
        encodeMP3 = new EncodeMP3(channels, sampleRate, bRate);
        mCallback = callback;
        // Starts true so an encoder that was never fed reports finished.
        isFinish = true;
        mQueue = new AsyncQueue<byte[]>() {

            @Override
            public void onExecutingTask(byte[] task) {
                if (encodeMP3 != null && encodeMP3.isValid()) {
                    byte[] encodeData = encodeMP3.encode(task);
                    if (mCallback != null) {
                        // encodeData can be null: a chunk under two bytes converts to no samples,
                        // EncodeMP3.encode then returns null, and that null is still passed on.
                        mCallback.onEncodeResult(encodeData);
                    }
                    // The current task has already been polled and its result handed on, so an
                    // empty queue here means no work is left; the lock keeps a put from slipping
                    // in between the check and the write.
                    synchronized (ASyncEncodeMP3.this) {
                        isFinish = mQueue == null || mQueue.size() <= 0;
                    }
                }
            }
        };
    }

    public void putEncodeData(byte[] pcmData) {
        if (mQueue != null) {
            synchronized (this) {
                isFinish = false;
                mQueue.putTask(pcmData);
            }
        }
    }

    public void destroy() {
        if (encodeMP3 != null) {
            encodeMP3.destroy();
        }
        if (mQueue != null) {
            mQueue.release();
        }
    }

    public boolean isFinish() {
        return isFinish;
    }

    public int getUnfinished() {
        return mQueue != null ? mQueue.size() : 0;
    }

    public interface Callback {

        void onEncodeResult(byte[] data);
    }
}
