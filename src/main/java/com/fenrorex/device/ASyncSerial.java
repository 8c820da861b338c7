/*
 * Wraps a SerialJNI port with asynchronous I/O. open creates the port, takes its two streams,
 * builds a write queue whose worker writes and flushes each buffer, and starts a reader thread
 * that delivers each chunk to Callback.onReceiver. The volatile isValid flag ties these together:
 * write only enqueues while it is true, the reader loops while it is true, and release clears it
 * before closing the streams, the port and the queue.
 */
package com.fenrorex.device;

import com.fenrorex.device.jni.SerialJNI;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ASyncSerial {

    private volatile boolean isValid;
    private SerialJNI mSerial;
    private InputStream mInput;
    private OutputStream mOutput;
    private AsyncQueue<byte[]> mWriteQueue;
    private Callback mCallback;

    /**
     * The port stays closed until open is called; with a null callback, received data is read and
     * dropped.
     */
    public ASyncSerial(Callback callback) {
        setCallback(callback);
    }

    public void showJniLog(boolean isShow) {
        if (mSerial != null) {
            mSerial.showJniLog(isShow);
        }
    }

    public boolean open(String devPath, int baudRate, int flags) {

        try {
            // A port left open by an earlier open is closed first instead of being overwritten.
            release();
            isValid = false;
            mSerial = new SerialJNI(devPath, baudRate, flags);
            mOutput = mSerial.getOutputStream();
            mInput = mSerial.getInputStream();
            // Set only after both streams are obtained, so an exception caught from SerialJNI or
            // either getter makes open return false.
            isValid = true;
            mWriteQueue = new AsyncQueue<byte[]>() {

                @Override
                public void onExecutingTask(byte[] task) {
                    if (mOutput != null) {
                        try {
                            mOutput.write(task);
                            mOutput.flush();
                        } catch (IOException ex) {
                            // A failed write is only logged; that buffer is dropped and later
                            // buffers are still written.
                            ex.printStackTrace();
                        }
                    }
                }
            };
            startRead();
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (NullPointerException e3) {
            e3.printStackTrace();
        }
        return isValid;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    private void startRead() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // One 1024-byte buffer is reused for every read, and each result is copied out so
                // the callback gets an array of exactly the size read, e.g. a 37-byte read yields
                // a 37-byte array.
                byte buffer[] = new byte[1024];
                // The flag is rechecked only between reads, so after release the thread ends once
                // its current read returns or throws.
                while (isValid) {
                    try {
                        if (mInput != null) {
                            int readSize = mInput.read(buffer);
                            if (readSize > 0) {
                                byte[] data = new byte[readSize];
                                System.arraycopy(buffer, 0, data, 0, readSize);
                                if (mCallback != null) {
                                    mCallback.onReceiver(data);
                                }
                            }
                        }
                    } catch (IOException e) {
                        // An IOException is logged and the loop carries on, so it keeps retrying
                        // until isValid is cleared.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public void write(byte[] data) {
        // Null or empty buffers, and writes before open or after release, are ignored without any
        // error.
        if (data != null && data.length > 0 && isValid) {
            if (mWriteQueue != null) {
                mWriteQueue.putTask(data);
            }
        }
    }

    /**
     * Also called at the start of open, so every step checks for null to cope with a port that was
     * never opened.
     */
    public void release() {
        isValid = false;
        try {
            if (mOutput != null) {
                mOutput.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            if (mInput != null) {
                mInput.close();
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        if (mSerial != null) {
            mSerial.close();
        }
        // Ends the write queue's worker thread; open makes a new one.
        if (mWriteQueue != null) {
            mWriteQueue.release();
        }
    }

    public boolean isValid() {
        return isValid;
    }

    public interface Callback {

        void onReceiver(byte[] data);
    }
}
