/*
 * Wraps a SerialJNI port in open, read, write and release calls that report failure through return
 * values instead of exceptions. The isValid flag gates every read and write. It becomes true only
 * after open has built the port and fetched both streams, and release clears it. open must
 * therefore succeed before any I/O. The streams and the native handle are shared across calls
 * until release closes them.
 */
package com.fenrorex.device;

import com.fenrorex.device.jni.SerialJNI;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialImpl {

    private SerialJNI mSerial;
    private OutputStream mOutput;
    private InputStream mInput;
    /**
     * This flag is true only between a fully successful open and the next release or failed open.
     */
    private boolean isValid;


    /**
     * This does nothing before the first open, because mSerial is still null then.
     */
    public void showJniLog(boolean isShow) {
        if (null != mSerial) {
            mSerial.showJniLog(isShow);
        }
    }


    /**
     * @param device   device path
     * @param baudrate baud rate
     * @param stopflag stop flag
     */
    public boolean open(String device, int baudrate, int stopflag) {
        try {
            // A port left open by an earlier open is closed first instead of being overwritten.
            release();
            // Build serial to JNI
            isValid = false;
            // The constructor throws on a bad path, on a permission failure or on a failed native
            // open. In each case isValid stays false, the exception is logged, and open returns
            // false.
            mSerial = new SerialJNI(device, baudrate, stopflag);
            mOutput = mSerial.getOutputStream();
            mInput = mSerial.getInputStream();
            isValid = true;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isValid;
    }


    /**
     * @param buf
     * @return -2 status error for "not open" or "release at runtime"
     * -1 read error by system or hardware
     * >=0 read length success
     */
    public int read(byte[] buf) {
        // A null or empty buffer returns -2 at once, even when the port is open.
        int buflen = buf == null ? 0 : buf.length;
        if (buflen > 0) {
            return read(buf, buflen);
        }
        return -2;
    }

    public int read(byte[] buf, int buflen) {
        if (!isValid) {
            return -2;
        }
        // buflen is clamped to the real array length. For example, an array of 8 with buflen 20
        // reads at most 8, and buflen 4 reads at most 4. A buflen of zero or less skips the read
        // and returns -2.
        buflen = (buf == null ? 0 : buf.length) <= buflen ? (buf == null ? 0 : buf.length) : buflen;
        if (null != mInput && buflen > 0) {
            try {
                return mInput.read(buf, 0, buflen);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An IOException from the stream is logged and also ends here, so the caller sees -2 in
        // that case too.
        return -2;
    }

    public boolean write(byte[] buf) {
        return write(buf, buf == null ? 0 : buf.length);
    }

    public boolean write(byte[] buf, int buflen) {
        int length = buf == null ? 0 : buf.length;
        if (length > 0 && buflen > 0) {
            // The write is clamped the same way. An array of 10 with buflen 3 writes the first 3
            // bytes, and flush follows each write.
            length = length <= buflen ? length : buflen;
            if (null != mOutput && isValid) {
                try {
                    mOutput.write(buf, 0, length);
                    mOutput.flush();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public void release() {
        // The flag is cleared first, so reads and writes are refused from this point on. Each
        // close has its own try so that one failure does not skip the rest.
        isValid = false;
        try {
            if (null != mOutput) {
                mOutput.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (null != mInput) {
                mInput.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null != mSerial) {
            mSerial.close();
        }
    }

    public boolean isValid() {
        return isValid;
    }
}
