/*
 * Gives byte-array read and write access to a device path through StandardJNI. open stores the
 * descriptor returned by the native open, and release closes it. write and read check isValid and
 * the buffer bounds before each native call. Rejected calls return false or 0 and are logged under
 * TAG instead of throwing.
 */
package com.fenrorex.device;

import android.util.Log;

import com.fenrorex.device.jni.StandardJNI;

public class DeviceImpl {

    /**
     * These values are handed unchanged to StandardJNI.open as its flags argument.
     */
    public static final int FLAGS_RDONLY = 0;
    public static final int FLAGS_WRONLY = 1;
    public static final int FLAGS_RDWR = 0x02;

    private StandardJNI mStandardJNI;
    private int fd;
    private boolean isValid = false;
    private String TAG = "jni";

    public void showJniLog(boolean isShow) {
        if (mStandardJNI != null) {
            mStandardJNI.showJniLog(isShow);
        }
    }

    public void setTag(String tag) {
        TAG = tag;
    }

    public boolean isValid() {
        return isValid;
    }

    public boolean open(String devPath, int flags) {
        return open(devPath, flags, 0);
    }

    /**
     * mode is handed unchanged to the native open; the two-argument form passes 0.
     */
    public boolean open(String devPath, int flags, int mode) {
        // A null or empty path is only logged; the native open is still attempted with it.
        if (devPath == null || devPath.length() <= 0) {
            Log.e(TAG, "Invalid device path : " + devPath);
        }
        mStandardJNI = new StandardJNI();
        fd = mStandardJNI.open(devPath, flags, mode);
        // Only a descriptor above zero counts as open, so a native result of 0 or -1 leaves the
        // device invalid.
        isValid = fd > 0;
        return isValid;
    }

    public void release() {
        Log.d(TAG, "release device");
        if (mStandardJNI != null) {
            mStandardJNI.close(fd);
        }
        // From here on, write returns false and read returns 0 until open succeeds again.
        isValid = false;
    }

    public boolean write(byte[] data) {
        int length = data == null ? 0 : data.length;
        return write(data, 0, length);
    }

    public boolean write(byte[] data, int offset, int length) {
        boolean status = false;
        if (isValid && mStandardJNI != null) {
            int dataLength = data == null ? 0 : data.length;
            if (dataLength > 0 && length > 0) {
                // An over-long range is cut to what the array holds: with 10 bytes, offset 4 and
                // length 8, length becomes 6.
                if ((offset + length) > dataLength) {
                    length = dataLength - offset;
                }
                if (length > 0) {
                    // Only the selected slice is copied, because the native write takes a whole
                    // array.
                    byte[] tmpData = new byte[length];
                    System.arraycopy(data, offset, tmpData, 0, length);
                    // A native result of 0 or less counts as a failed write.
                    status = mStandardJNI.write(fd, tmpData) > 0;
                    if (!status) {
                        Log.e(TAG, "write data fail");
                    }
                } else {
                    Log.e(TAG, "write data, invalid data length : " + dataLength);
                }
            } else {
                Log.e(TAG, "write data, invalid data length : " + dataLength);
            }
        }
        return status;
    }

    /**
     * Reads up to buffer.length bytes with isBlock set to true.
     */
    public int read(byte[] buffer) {
        return read(buffer, true);
    }

    public int read(byte[] buffer, boolean isBlock) {
        int length = buffer == null ? 0 : buffer.length;
        return read(buffer, length, isBlock);
    }

    public int read(byte[] buffer, int length) {
        return read(buffer, length, true);
    }

    public int read(byte[] buffer, int length, boolean isBlock) {
        int readSize = 0;
        if (isValid && mStandardJNI != null) {
            int bufferLength = buffer == null ? 0 : buffer.length;
            if (bufferLength > 0) {
                // length is capped at the buffer size: a 512-byte buffer asked for 1024 bytes
                // reads at most 512.
                if (length >= bufferLength) {
                    length = bufferLength;
                }
                if (length > 0) {
                    // readSize is whatever the native read returns, and isBlock is passed through
                    // unchanged.
                    readSize = mStandardJNI.read(fd, buffer, length, isBlock);
                } else {
                    Log.e(TAG, "read data, invalid buffer length : " + length);
                }
            } else {
                Log.e(TAG, "read data, invalid buffer length : " + bufferLength);
            }
        }
        return readSize;
    }
}
