/*
 * Appends timestamped log lines to one file per day through a single shared instance. write queues
 * each message on an ASyncTaskImpl worker, and that worker's thread calls writeLog. writeLog
 * reopens the file when the date changes, or after a failure once more than a second has passed,
 * then appends the line and marks the instance invalid if the file has grown past MAX_FILE_SIZE.
 * build creates or revives the singleton and reopens the file when PATH has changed; release stops
 * the writer, closes the file and drops the singleton. exprotExceptionLog separately writes stack
 * traces to an "exception" subfolder, and each construction starts a one-off thread that prunes
 * older files.
 */
package com.fenrorex.logger.record;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 日志文件保存
 */

public class Record {

    /**
     * The timestamp pattern in formatTime starts with this same pattern, which lets writeLog
     * detect a date change with startsWith.
     */
    public static final String FILE_NAME_FORMAT = "yyyy-MM-dd"; //日志文件名称格式
    private static final String DEFAULT_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/fenrorex/cache/.logger";
    /**
     * Public and mutable; build reopens the file whenever it no longer equals dirPath.
     */
    public static String PATH = DEFAULT_PATH;
    public static int MAX_RECORD_COUNT = 10;
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes.
     */
    private static long MAX_FILE_SIZE = 20 * 1024 * 1024;
    private static Record instance = null;
    private String fileName;
    private ASyncTask<String> writer = null;
    private RandomAccessFile outputFile;
    private String dirPath;
    private boolean valid = false;
    /**
     * writeLog retries a failed open only after 1000 ms have passed since this value;
     * setValid(false) refreshes it.
     */
    private long lastFailTime = SystemClock.uptimeMillis();

    private Record(){
        openFile();
        cleanOldFiles();
    }

    private void closeFile(){
        try {
            if (outputFile != null){
                outputFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized Record build(){
        if (instance == null){
            instance = new Record();
        }
        if (!instance.valid){
            // Reopens at once, bypassing the one-second back-off that writeLog applies.
            instance.openFile();
        } else if (instance.dirPath != null && !instance.dirPath.equals(PATH)){
            instance.openFile();
        }
        return instance;
    }

    /** 创建新的日志文件名称*/
    private static String newFileName(){
        return formatTime(false);
    }

    /** 打开文件*/
    private synchronized boolean openFile(){
        try {
            closeFile();
            // fileName is empty only on the first open, so that open always uses DEFAULT_PATH;
            // later opens, including build's reopen after PATH changes, use PATH.
            if (TextUtils.isEmpty(fileName)){
                dirPath = DEFAULT_PATH;
            } else {
                dirPath = PATH;
            }
            File dir = new File(dirPath);
            if (!dir.exists()){
                dir.mkdirs();
            }
            // The name is the date alone, so every open on the same day reuses the same file.
            fileName = newFileName();
            File file = new File(dirPath, fileName);
            if (!file.exists()){
                file.createNewFile();
            }
            outputFile = new RandomAccessFile(file, "rw");
            // Positions at the end so writes append instead of overwriting earlier lines.
            outputFile.seek(outputFile.length());

            // A running writer is kept, so messages still queued on it go to the new file; only a
            // missing or stopped one is replaced.
            if (writer == null || !writer.isValid()){
                if (writer != null){
                    writer.release();
                }
                writer = new ASyncTaskImpl();
            }
            setValid(true);
        } catch (IOException e) {
            e.printStackTrace();
            setValid(false);
        }
        return valid;
    }

    /** 检查文件是否满了，满了则删除，返回文件是否仍可用*/
    private boolean rotateIfFull(){
        try {
             if (outputFile != null){
                 // The check runs after a write, so the file can pass the limit by one line; e.g.
                 // 20,971,500 bytes plus a 40-byte line is 20,971,540, which is over the limit, so
                 // the file is deleted and false is returned.
                 boolean next = outputFile.length() <= MAX_FILE_SIZE;
                 if (!next){
                     File file = new File(PATH, fileName);
                     file.delete();
                 }
                 return next;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when there is no open file or length() throws; the file is still treated as
        // usable.
        return true;
    }

    public static String exprotExceptionLog(String cause, Throwable throwable){
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // Prints the throwable's trace, then the loop prints each cause's own trace in turn.
        throwable.printStackTrace(printWriter);
        Throwable cause1 = throwable.getCause();
        while (cause1 != null){
            cause1.printStackTrace(printWriter);
            cause1 = cause1.getCause();
        }
        printWriter.close();
        String result = stringWriter.toString();
        String path = null;
        FileOutputStream outputStream = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                String subPath = PATH + "/exception";
                ensureDir(subPath);
                // Named by the date only and opened without append, so a later export on the same
                // day replaces the earlier one.
                File file = new File(subPath, newFileName());
                outputStream = new FileOutputStream(file);
                // The cause text goes first, with no separator before the trace.
                if (cause != null && cause.length() > 0) {
                    outputStream.write(cause.getBytes());
                }
                outputStream.write(result.getBytes());
                outputStream.flush();
                path = file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null when storage is not mounted or any step throws.
        return path;
    }

    public boolean isValid(){
        return valid;
    }

    /** 释放日志文件*/
    public synchronized void release(){
        if (writer != null){
            writer.release();
        }
        writer = null;
        closeFile();
        // Clearing the singleton makes the next build construct a fresh Record, which also reruns
        // pruning.
        instance = null;
    }

    /** 写日志*/
    public synchronized void write(String msg){
        // release drops the writer, so a new one is created on demand here.
        if (writer == null || !writer.isValid()){
            writer = new ASyncTaskImpl();
        }
        // Only queues the message; the file is touched later on the writer's thread in writeLog.
        writer.putTask(msg);
    }

    /** 保证文件夹存在*/
    private static void ensureDir(String dirName) {
        File dataDir = new File(dirName);
        if (!dataDir.exists()){
            dataDir.mkdirs();
        }
    }

    /** Holds the lock while writing, so build()'s reopen or release() can't close the file under it. */
    private synchronized boolean writeLog(String msg){
        // Null or empty messages are dropped and only the current state is returned.
        if (!TextUtils.isEmpty(msg)){
            String time = formatTime(true);
            if (!isValid()){
                //尝试进行重新可用
                if (SystemClock.uptimeMillis() - lastFailTime > 1000){
                    openFile();
                }
            } else if (!time.startsWith(fileName)){
                //日期已变化，打开新的日志文件
                openFile();
            }
            if (isValid()){
                try {
                    if (outputFile != null){
                        // Gives lines like "yyyy-MM-dd_HH-mm-ss message" ending in a newline;
                        // getBytes uses the platform default charset.
                        String logStr = time + " " + msg + '\n';
                        outputFile.write(logStr.getBytes());
                        setValid(rotateIfFull());
                    } else {
                        setValid(false);
                        Log.e("fenrorex", "write log outputStream is null");
                    }
                } catch (IOException e) { //出现异常，停止使用
                    e.printStackTrace();
                    setValid(false);
                    Log.e("fenrorex", "write log exception");
                }
            }
        }
        return valid;
    }

    private static String formatTime(boolean time) {
        // A new formatter is built on every call, so no instance is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat(time ? "yyyy-MM-dd_HH-mm-ss" : FILE_NAME_FORMAT);
        return format.format(new Date());
    }

    private void cleanOldFiles(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dataFile = new File(PATH);
                if (!dataFile.exists() || !dataFile.isDirectory()){
                    return;
                }
                File[] files = dataFile.listFiles();
                int count = files == null ? 0 : files.length;
                // E.g. with MAX_RECORD_COUNT 10 and 12 entries, the names are sorted descending
                // and indices 10 and 11 (the two smallest names) are deleted; exactly 10 entries
                // deletes nothing.
                if (count >= MAX_RECORD_COUNT){
                    List<File> recordFiles = Arrays.asList(files);
                    Collections.sort(recordFiles, new FileComparator());
                    for (int i = MAX_RECORD_COUNT; i < count; ++i){
                        File logFile = recordFiles.get(i);
                        if (logFile.exists()){
                            logFile.delete();
                        }
                    }
                }
            }
        }).start();
    }

    private void setValid(boolean valid){
        // Any failure stamps lastFailTime, which restarts the one-second wait before writeLog
        // reopens.
        this.valid = valid;
        if (!this.valid){
            lastFailTime = SystemClock.uptimeMillis();
        }
    }

    /** 处理写日志任务*/
    private class ASyncTaskImpl extends ASyncTask<String>{
        @Override
        public void onExecutingTask(String s) {
            // Runs on the worker thread; writeLog then takes Record's lock.
            writeLog(s);
        }
    }

    private class FileComparator implements Comparator<File> {

        @Override
        public int compare(File o1, File o2) {
            // Reverse name order, so with yyyy-MM-dd names the newest file comes first.
            return o2.getName().compareTo(o1.getName());
        }
    }
}
