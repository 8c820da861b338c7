/*
 * Wraps android.util.Log so that each enabled call goes to logcat, under a tag prefixed with
 * "MscIflytek ", and is also appended with a timestamp to sdk.log in the external storage log
 * directory. One static flag gates both outputs, and setDebugType sets it here and in MscLogger
 * together. The file writers are synchronized static methods, so lines written through this class
 * do not interleave and the shared date formatter serves one thread at a time. A file that grows
 * past 500 KB is truncated and restarted with the newest line.
 */
package com.iflytek.msc.business.log;

import android.util.Log;

import com.iflytek.msc.business.impl.MscLogger;
import com.iflytek.msc.business.utils.FileUtils;
import com.iflytek.msc.business.utils.SDCardHelper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MscLogging {
	private static final String SDK_LOG = "sdk.log";
	private static final String TAG = "MscIflytek ";
	
	protected static final String LOG_DIR = "/iflyrec/log/";

	/**
	 * The cap is in bytes: 500 * 1024 = 512000. It is compared with the length after the write, so
	 * a file may exceed it by one line before it is cut.
	 */
	private static final int MAX_FILE_SIZE = 500 * 1024;
	
	/**
	 * Starts true, so logcat and file output stay on until setDebugType(false) is called.
	 */
	protected static boolean mLoggingEnabled = true; 
	
	/**
	 * Both are built lazily on the first saveLog call and then reused, and they are touched only
	 * inside synchronized methods.
	 */
	private static String mLogPath;
	private static SimpleDateFormat mDateFormat;
	
	private static void setDebugLogging(boolean enable) {
		mLoggingEnabled = enable;	
	}
	
	public static boolean isDebugLogging() {
		return mLoggingEnabled;
	}
	
	/**
	 * 设置是否开启日志
	 */
	public static void setDebugType(boolean enable) {
		setDebugLogging(enable);		
		MscLogger.setmLogginEnable(enable);
	}
	
	/**
	 * Every level method follows this pattern: it returns 0 and writes nothing when logging is
	 * off. Otherwise it returns Log's result and mirrors the line to the file under the same
	 * prefixed tag.
	 */
	public static int v(String tag, String msg) {
		int res = 0;
		if (mLoggingEnabled) {
			res = Log.v(TAG + tag, msg);	
			saveLog(TAG + tag, msg);
		}
		return res;
	}

	public static int v(String tag, String msg, Throwable tr) {
		int res = 0;
		if (mLoggingEnabled) {
			res = Log.v(TAG + tag, msg, tr);
			saveLog(TAG + tag, msg, tr);			
		}
		return res;
	}

	public static int d(String tag, String msg) {
		int res = 0;		
		if (mLoggingEnabled) {
			res = Log.d(TAG + tag, msg);
			saveLog(TAG + tag, msg);			
		}
		return res;
	}

	public static int d(String tag, String msg, Throwable tr) {
		int res = 0;
		if (mLoggingEnabled) {
			res = Log.d(TAG + tag, msg, tr);
			saveLog(TAG + tag, msg, tr);			
		}	
		return res;
	}

	public static int i(String tag, String msg) {
		int res = 0;
		if (mLoggingEnabled) {
			res = Log.i(TAG + tag, msg);
			saveLog(TAG + tag, msg);			
		}
		return res;
	}

	public static int i(String tag, String msg, Throwable tr) {
		int res = 0;
		if (mLoggingEnabled) {
			res = Log.i(TAG + tag, msg, tr);
			saveLog(TAG + tag, msg, tr);			
		}
		return res;
	}

	public static int w(String tag, String msg) {
		int res = 0;
		if (mLoggingEnabled) {
			res = Log.w(TAG + tag, msg);
			saveLog(TAG + tag, msg);			
		}
		return res;
	}

	public static int w(String tag, String msg, Throwable tr) {
		int res = 0;
		if (mLoggingEnabled) {
			res = Log.w(TAG + tag, msg, tr);
			saveLog(TAG + tag, msg, tr);			
		}
		return res;
	}
	

	public static int e(String tag, String msg) {
		int res = 0;
		if (mLoggingEnabled) {
			res = Log.e(TAG + tag, msg);
			saveLog(TAG + tag, msg);			
		}
		return res;
	}

	
	public static int e(String tag, String msg, Throwable tr) {
		int res = 0;
		if (mLoggingEnabled) {
			res = Log.e(TAG + tag, msg, tr);
			saveLog(TAG + tag, msg, tr);			
		}	
		return res;
	}
	
	
	public synchronized static void saveLog(String tag, String msg, Throwable tr) {		
		// The throwable is reduced to its message, not its stack trace, and a throwable without a
		// message appends the text null.
		saveLog(tag, tr != null ? (msg + "  " + tr.getMessage()) : msg);
	}
	

	public synchronized static void saveLog(String tag, String msg) {		
		if (!isDebugLogging()) return;
		
		if (mLogPath == null) {
			mLogPath = SDCardHelper.getExternalStorageDirectory() + LOG_DIR;
		}
		if (mDateFormat == null) {
			mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
		}
		String date = mDateFormat.format(new Date());		
		String logFile = mLogPath + SDK_LOG;
		// Appends first and uses the returned length to decide on truncation, so a failed write
		// returns 0 and never triggers it.
		int size = writeString(logFile, date + " " + tag + " " + msg + "\n", false);
		// Once the log grows past the limit, truncate it and start over with this line
		if (size > MAX_FILE_SIZE) {
			writeString(logFile, date + " " + tag + " " + msg + "\n", true);
		}
	}
	
	public synchronized static void saveFileLog(String filePath, String str) {
		if (!isDebugLogging()) return;
		
		int size = FileUtils.writeString(filePath, str + "\n", false);
		if (size > MAX_FILE_SIZE) {
			FileUtils.writeString(filePath, str, true);
		}
	}
	
	/**
	 * Returns the file length in bytes after the write, or 0 on any IOException, and clear=true
	 * empties the file before the append.
	 */
	private static int writeString(String file, String str, boolean clear) {		
		int size = 0;	
		RandomAccessFile randomAccessFile = null;
		try {
			File logFile = new File(file);
			if (!logFile.getParentFile().exists()) {
				logFile.getParentFile().mkdirs();
			}
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			randomAccessFile = new RandomAccessFile(logFile, "rw");
			if (clear) randomAccessFile.setLength(0);			
			// Seeks to the end so the write appends instead of overwriting from offset 0.
			randomAccessFile.seek(randomAccessFile.length());
			randomAccessFile.write(str.getBytes("utf-8"));
			size = (int) randomAccessFile.length();
		} catch (IOException e) {
			// Logcat only: d would save to this file again and fail again, without end.
			Log.d(TAG, "", e);
		} finally {
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {					
					Log.d(TAG, "", e);
				}
			}
		}	
		return size;
	}
}
