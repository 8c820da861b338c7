/*
 * Opens a serial device through a native call that returns a FileDescriptor, and wraps that
 * descriptor in paired file streams. If the device node is not both readable and writable, it
 * first runs chmod 666 through su and then checks access again. Any failure is raised as an
 * exception from the constructor.
 */
package com.fenrorex.device.jni;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialJNI {

    static {
        System.loadLibrary("SerialJNI");
    }

    private FileDescriptor mFD;
    private FileOutputStream mOutputStream;
    private FileInputStream mInputStream;

    public SerialJNI(String device, int baudrate, int stopflag) throws SecurityException, IOException, NullPointerException {
        // A null or empty path is rejected before any file access.
        if (null == device || device.length() <= 0) {
            throw new NullPointerException("Invalid device path!!!");
        }
        File driver = new File(device);
        if (!driver.canRead() || !driver.canWrite()) {
            try {
                // Run shell to change device permission
                Process su = Runtime.getRuntime().exec("/system/xbin/su");
                // Quote the path so it is passed to chmod as a single argument
                String cmd = "chmod 666 '" + device.replace("'", "'\\''") + "'\n" + "exit\n";
                // The command goes to the su stdin. The trailing exit ends that shell so that
                // waitFor can return.
                su.getOutputStream().write(cmd.getBytes());
                // Access is checked again after chmod, because a zero exit code alone does not
                // prove that the permissions changed.
                if (su.waitFor() != 0 || !driver.canRead() || !driver.canWrite()) {
                    throw new SecurityException();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Every failure in the su step, including the SecurityException thrown just above,
                // surfaces as a new SecurityException.
                throw new SecurityException();
            }
        }
        // Call native to open device
        mFD = open(device, baudrate, stopflag);
        // file descriptor must has been ready.
        if (mFD == null) {
            // A null descriptor from the native open becomes an IOException, so no streams are
            // built.
            throw new IOException();
        }
        // Both streams wrap the same descriptor, so reads and writes share one open device.
        mInputStream = new FileInputStream(mFD);
        mOutputStream = new FileOutputStream(mFD);
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    public static native FileDescriptor open(String path, int baudrate, int flags);

    public native void close();

    public native void showJniLog(boolean isShow);

}
