/*
 * Records a per-thread debug trail of each recognition session: a text log of session start,
 * results, errors and end, plus a raw copy of the audio written. Every public instance method does
 * nothing unless the static enable flag is on, and setmLogginEnable also forwards that flag to the
 * native library. onSessionBegin opens and empties both files, the other calls append to them, and
 * onSessionEnd writes a last line and closes them.
 */
package com.iflytek.msc.business.impl;

import android.os.Environment;

import com.iflyrec.msc.MSC;
import com.iflytek.msc.business.log.MscLogging;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class MscLogger {
    private SimpleDateFormat mDataFormat = null;
    private String TAG = "SPEECH_MscLogger";
    /**
     * Static, so enabling or disabling affects every logger at once.
     */
    private static boolean mLogginEnable;

    private RandomAccessFile mLogFile = null;
    private RandomAccessFile mPcmFile = null;
    private String mThreadId = "";

    public MscLogger(String threadId) {
        this.mThreadId = threadId;
        // The thread id tags log messages and also names the output files.
        this.TAG += this.mThreadId;
    }

    public static void setmLogginEnable(boolean mLogginEnable) {
        MscLogger.mLogginEnable = mLogginEnable;
        MSC.DebugLog(MscLogger.mLogginEnable);
    }

    public void onSessionBegin(char[] sessId, String params) {
        if (!mLogginEnable) {
            return;
        }

        // Closes files left open by a session that never reached onSessionEnd before reopening
        // them.
        closeFile();

        String sid = "";
        if (sessId == null) {
            MscLogging.d(TAG, "onSessionBegin null session.");
        } else {
            sid = new String(sessId);
        }

        final String root = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/msc/";
        // Paths depend only on the thread id. Every session of the same thread reuses the same
        // .log and .pcm files under msc/ on external storage, emptied as it begins.
        String basePath = root + mThreadId;
        String logPath = basePath + ".log";
        String pcmPath = basePath + ".pcm";

        try {
            mLogFile = new RandomAccessFile(logPath, "rw");
            // Mode rw keeps existing content, so the length is cut to zero to start each session
            // empty.
            mLogFile.setLength(0);
        } catch (IOException e) {
            // If opening fails the field stays null, and writes to this file are skipped until the
            // next session.
            MscLogging.d(TAG, "FileNotFoundException "
                    + logPath);
        }

        try {
            mPcmFile = new RandomAccessFile(pcmPath, "rw");
            mPcmFile.setLength(0);
        } catch (IOException e) {
            MscLogging.d(TAG, "FileNotFoundException "
                    + pcmPath);
        }

        String hint = "";
        hint += getDate();
        hint += "onSessionBegin thread_id: " + mThreadId + " clientSessionId: " + sid + " params: "
                + params + "\n";
        writeData(mLogFile, hint.getBytes());
    }

    /**
     * Copies the first length bytes before writing; Arrays.copyOf pads with zeros if length
     * exceeds the buffer and throws for a negative length.
     */
    public void appendData(byte[] buffer, int length) {
        if (!mLogginEnable) {
            return;
        }

        // Only the first length bytes are audio.
        writeData(mPcmFile, Arrays.copyOf(buffer, length));
    }

    public void onSessionEnd(String serverSid) {
        if (!mLogginEnable) {
            return;
        }

        String string = "";
        string += getDate();

        // An id that is null, at most one character long, or longer than 64 characters is logged
        // as none; the empty string getSessionParams returns without a session, for example, gives
        // none.
        if (serverSid == null || serverSid.length() > 64
                || serverSid.length() <= 1) {
            serverSid = "none";
        }

        string += "onSessionEnd sid: " + serverSid + "\n";
        writeData(mLogFile, string.getBytes());
        // After closing, appendData, onResult and onError write nothing until the next
        // onSessionBegin.
        closeFile();
    }

    public void onResult(byte[] result) {
        if (!mLogginEnable) {
            return;
        }

        // Null results are skipped.
        if (result == null) {
            return;
        }
        String string = "";
        try {
            // Result bytes are decoded as UTF-8 for the log line; if decoding fails the text stays
            // empty.
            string = new String(result, "utf-8");
        } catch (UnsupportedEncodingException e) {
            MscLogging.d(TAG, "UnsupportedEncodingException");
        }

        String hint = getDate();
        hint += "result: " + string + "\n";
        writeData(mLogFile, hint.getBytes());
    }

    public void onError(int errcode) {
        if (!mLogginEnable) {
            return;
        }

        String string = "";
        string += getDate();
        string += "error: " + errcode + "\n";
        writeData(mLogFile, string.getBytes());
    }

    private void closeFile() {
        if (mLogFile != null) {
            try {
                mLogFile.close();
            } catch (IOException e) {
                MscLogging.d(TAG, "IOException "
                        + mLogFile);
            }

            mLogFile = null;
        }

        if (mPcmFile != null) {
            try {
                mPcmFile.close();
            } catch (IOException e) {
                MscLogging.d(TAG, "IOException "
                        + mPcmFile);
            }

            mPcmFile = null;
        }
    }

    private void writeData(RandomAccessFile file, byte[] bytes) {
        // Null files, such as ones that failed to open, and null data are ignored; write errors
        // are only logged.
        if (file == null || bytes == null) {
            return;
        }

        try {
            file.write(bytes);
        } catch (IOException e) {
            MscLogging.d(TAG, "IOException " + file);
        }
    }

    private String getDate() {
        if (mDataFormat == null) {
            // Created lazily and reused by this logger; the trailing space separates the timestamp
            // from the message.
            mDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS ");
        }
        return mDataFormat.format(new Date());
    }

}
