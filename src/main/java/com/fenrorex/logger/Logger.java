/*
 * Static logging facade over android.util.Log with one shared Settings instance. init stores the
 * default tag and returns that same Settings for chained setup, so later setter calls take effect
 * on the next log line. Every level method ends in log, which applies the logcat switch and the
 * file threshold independently: NONE silences logcat while lines may still go to the file.
 */
package com.fenrorex.logger;

import android.util.Log;

import com.fenrorex.logger.record.Record;

/**
 * Logs to logcat under one tag; lines at or above the write level (android.util.Log priorities)
 * also go to the day's file in the write path, through Record.
 */
public final class Logger {

    /**
     * Single mutable configuration shared by every caller; its fields are read on each log call
     * without locking.
     */
    private static final Settings settings = new Settings();

    private Logger() {
    }

    /**
     * Can be called again; the last tag wins and the same Settings object is returned each time.
     */
    public static Settings init(String tag) {
        settings.tag = tag;
        return settings;
    }

    public static void d(String message) {
        log(Log.DEBUG, settings.tag, message);
    }

    public static void i(String message) {
        log(Log.INFO, settings.tag, message);
    }

    /**
     * The only level method that takes its own tag instead of the default one.
     */
    public static void i(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    public static void w(String message) {
        log(Log.WARN, settings.tag, message);
    }

    public static void e(String message) {
        log(Log.ERROR, settings.tag, message);
    }

    private static void log(int priority, String tag, String message) {
        if (settings.logLevel == LogLevel.FULL) {
            // With thread info on, a message "ready" logged on the main thread prints as "[main]
            // ready".
            String thread = settings.showThreadInfo ? "[" + Thread.currentThread().getName() + "] " : "";
            Log.println(priority, tag, thread + message);
        }
        // Both a path and a high enough priority are needed; with writeLevel(Log.WARN), w and e
        // lines reach the file while d and i do not.
        if (settings.writePath != null && priority >= settings.writeLevel) {
            // The file line is the tag and message only, without the thread prefix.
            Record.build().write(tag + " " + message);
        }
    }

    public static final class Settings {
        private String tag = "fenrorex";
        private boolean showThreadInfo = true;
        private int methodCount;
        private boolean showBorder = true;
        private LogLevel logLevel = LogLevel.FULL;
        /**
         * Log.ASSERT is 7, so the default 8 lies above every priority and nothing goes to file
         * until a lower level is set.
         */
        private int writeLevel = Log.ASSERT + 1;
        private String writePath;

        public Settings showThreadInfo(boolean showThreadInfo) {
            this.showThreadInfo = showThreadInfo;
            return this;
        }

        public Settings methodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public Settings showBorder(boolean showBorder) {
            this.showBorder = showBorder;
            return this;
        }

        public Settings logLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Settings writeLevel(int writeLevel) {
            this.writeLevel = writeLevel;
            return this;
        }

        public Settings writePath(String writePath) {
            this.writePath = writePath;
            // Copied into the static Record.PATH as well as kept here.
            Record.PATH = writePath;
            return this;
        }
    }
}
