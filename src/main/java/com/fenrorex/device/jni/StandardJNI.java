package com.fenrorex.device.jni;

public class StandardJNI {

    static {
        System.loadLibrary("StandardJNI");
    }

    /**
     * The int returned by open is the descriptor that read, write and close expect.
     */
    public native int open(String device, int baudrate, int stopbits);

    public native int read(int fd, byte[] buf, int bufsize, boolean readLine);

    public native int write(int fd, byte[] buf);

    public native int close(int fd);

    public native void showJniLog(boolean isShow);

}
