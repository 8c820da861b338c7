/*
 * Declares native file calls on raw int descriptors. open returns the int that read, write and
 * close then take, and read has a flag for blocking or non-blocking mode.
 */
package com.fenrorex.device.jni;

public class StandardJNI {

    static {
        System.loadLibrary("StandardJNI");
    }

    public native int open(String device, int flags, int mode);

    public native int read(int fd, byte[] buf, int bufsize, boolean isBlock);

    public native int write(int fd, byte[] buf);

    public native int close(int fd);

    public native void showJniLog(boolean isShow);

}
