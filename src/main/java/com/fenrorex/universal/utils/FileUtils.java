/*
 * Static helpers for writing, appending, reading and copying local files, measuring file and
 * folder sizes, and describing storage volumes. Volume listing works as a pipeline: getStorageList
 * gets raw mount paths from getVolumePaths, narrows USB roots with resetUSBPath, sizes each with
 * getTotalSize and getAvailableSize, and drops any volume reporting zero capacity. Failures are
 * printed and turned into false, null or zero rather than thrown.
 */
package com.fenrorex.universal.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.fenrorex.logger.Logger;
import com.fenrorex.universal.file.SdcardInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FileUtils {
    /**
     * Read once when the class loads; isInternalStored compares paths against this prefix.
     */
    private static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * 字节数据 保存为文件
     *
     * @param path 文件路径
     * @param data 字节数据
     * @return boolean
     */
    public static boolean bytesToFile(String path, byte[] data) {
        // Null and empty data both become length 0, so either returns false before anything
        // touches the disk.
        int length = data == null ? 0 : data.length;
        if (TextUtils.isEmpty(path) || length <= 0) {
            return false;
        }
        OutputStream os = null;
        boolean writeState = false;
        try {
            File file = new File(path);
            if (!file.exists()) {// 文件不存在
                if (!file.getParentFile().exists()) {// 父目录不存在 创建父目录【递归创建】
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();// 创建文件
            } else if (file.isDirectory()) {
                // A directory sitting at the target path is deleted and replaced by a plain file
                // of the same name.
                file.delete();
                boolean state = file.createNewFile();
                Logger.i("crate new file state : " + state);
            }
            // Opening without append truncates, so any existing content is replaced by data.
            os = new FileOutputStream(file);
            os.write(data);
            os.flush();
            // Set only after write and flush succeed; any IOException before here leaves the
            // result false.
            writeState = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) os.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return writeState;
    }

    /**
     * 追加字符串到文件末尾
     *
     * @param path 文件路径
     * @param text String
     * @return boolean
     */
    public static boolean appendToFile(String path, String text) {
        // Null, empty path or empty text returns false without creating the file.
        if (TextUtils.isEmpty(path) || (text == null ? 0 : text.length()) <= 0) {
            return false;
        }
        // Starts true and is cleared only by an IOException.
        boolean writeState = true;
        OutputStream os = null;
        try {
            File file = new File(path);
            if (!file.exists()) {// 文件不存在
                if (!file.getParentFile().exists()) {// 父目录不存在 创建父目录【递归创建】
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();// 创建文件
            }
            // The second argument opens in append mode, so existing bytes are kept and text goes
            // after them.
            os = new FileOutputStream(file, true);
            // Encodes with the platform default charset.
            os.write(text.getBytes());
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            writeState = false;
        } finally {
            try {
                if (os != null) os.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return writeState;
    }

    /**
     * 文件转字节数据
     *
     * @param path 文件路径
     * @return byte[]
     */
    public static byte[] fileToBytes(String path) {
        byte[] data = null;
        FileInputStream fileInputStream = null;
        try {
            File file = new File(path);
            // A missing file gives null, and so does an empty one, since data is only allocated
            // when length is above zero.
            if (!file.exists()) return null;
            fileInputStream = new FileInputStream(file);
            // For a file stream this is the number of bytes left to read, used here as the whole
            // file size.
            int length = fileInputStream.available();
            if (length > 0) {
                data = new byte[length];
                int len = fileInputStream.read(data);
                // If the first read came up short, one more read fills the rest; e.g. length 100
                // with 60 read first reads up to 40 more into temp and copies them at offset 60.
                int surplusLen = length - len;
                if (surplusLen > 0) {// 数据没有一次读完
                    byte[] temp = new byte[surplusLen];
                    System.arraycopy(temp, 0, data, len, fileInputStream.read(temp));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null) fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 本地文件复制
     *
     * @param sourceFile 源文件
     * @param targetFile 目标文件
     * @return boolean
     */
    public static boolean fileCopy(File sourceFile, File targetFile) {
        FileInputStream inBuff = null;
        FileOutputStream outBuff = null;
        boolean state = false;
        try {
            // A missing source returns false and the target is left untouched.
            if (!sourceFile.exists()) return false;
            if (!targetFile.exists()) targetFile.createNewFile();
            inBuff = new FileInputStream(sourceFile);
            // Opening without append truncates an existing target, so it ends up as an exact copy.
            outBuff = new FileOutputStream(targetFile);
            // Copies in 8 KB chunks until read returns end of stream.
            byte[] b = new byte[1024 * 8];
            int len;
            while ((len = inBuff.read(b)) > 0) outBuff.write(b, 0, len);
            outBuff.flush();
            state = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭流
            if (inBuff != null) {
                try {
                    inBuff.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outBuff != null) {
                try {
                    outBuff.flush();
                    outBuff.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return state;
    }

    /**
     * 获取文件路径数组
     *
     * @param path 文件路径
     * @return String[]
     */
    public static String[] getFilePath(String path) {
        // Stays null for a null or empty path, so callers must check before indexing.
        String[] pathArray = null;
        if (!TextUtils.isEmpty(path)) {
            pathArray = new String[2];
            // Splits at the last '/', e.g. "/sdcard/a/b.txt" gives ["/sdcard/a", "b.txt"]; a bare
            // name such as "b.txt" gives ["", "b.txt"].
            int position = path.lastIndexOf("/");
            pathArray[0] = path.substring(0, Math.max(position, 0));
            pathArray[1] = path.substring(position + 1, path.length());
        }
        return pathArray;
    }

    /**
     * 获取父文件夹大小
     *
     * @param dir 文件目录
     * @return long 大小(单位byte)
     */
    public static long getForderSize(File dir) {
        long totalSize = 0;
        if (dir != null && dir.exists()) {
            // Breadth-first walk: directories are queued and each is listed in turn, so deep trees
            // need no recursion.
            LinkedList<File> files = new LinkedList<>();
            files.add(dir);
            while (!files.isEmpty()) {
                File file = files.removeFirst();
                if (file.isDirectory()) {
                    File[] fileArray = file.listFiles();
                    int length = fileArray == null ? 0 : fileArray.length;
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            File item = fileArray[i];
                            if (item != null) {
                                if (item.isDirectory()) {
                                    files.add(item);
                                } else {
                                    // Files are summed as they are found; only directories go back
                                    // on the queue.
                                    totalSize += getFileSize(item);
                                }
                            }
                        }
                    }
                } else {
                    // Reached when the starting File is itself a file, so its own size is
                    // returned.
                    totalSize += getFileSize(file);
                }
            }
        }
        return totalSize;
    }

    /**
     * 获取文件大小
     *
     * @param file 文件
     * @return long 大小(单位byte)
     */
    public static long getFileSize(File file) {
        long length = 0;
        // Directories, missing files and null all give 0.
        if (file != null && file.exists() && file.isFile()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                // The channel's size is a long; available() stops near 2 GB.
                length = fileInputStream.getChannel().size();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileInputStream != null) fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return length;
    }

    /**
     * 判断文件是否处于内置存储
     *
     * @param path 文的路径
     * @return boolean true 文件处于内置存储空间
     */
    public static boolean isInternalStored(String path) {
        boolean isInternal = false;
        if (!TextUtils.isEmpty(path)) {
            // A plain prefix test; e.g. with a root of /x, the path /x/a.txt counts as internal.
            isInternal = path.startsWith(externalStoragePath);
        }
        return isInternal;
    }

    /**
     * 获取所有存储设备
     *
     * @param context Context
     * @return List<SdcardInfo>
     */
    public static List<SdcardInfo> getStorageList(Context context) {
        // May be null when the reflective lookup fails, which leaves the result below null.
        String[] storePathArray = FileUtils.getVolumePaths(context);
        int length = storePathArray == null ? 0 : storePathArray.length;
        // Null when no volume paths are found, but an empty list when paths exist and every one
        // reports zero capacity.
        List<SdcardInfo> storeList = null;
        if (length > 0) {
            storeList = new ArrayList<>();
            // Looked up again for each call rather than taken from the static field.
            String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            for (String path : storePathArray) {
                // Rewritten before sizing, so the reported path and sizes belong to the USB child
                // folder when there is one.
                path = FileUtils.resetUSBPath(path);
                long totalSize = FileUtils.getTotalSize(path);
                // A zero total also covers paths that do not exist or whose StatFs call threw.
                if (totalSize > 0) {// 防止出现获取不到存储容量的情况 过滤获取不到的存储..
                    long availableSize = FileUtils.getAvailableSize(path);
                    SdcardInfo info = new SdcardInfo();
                    info.setPath(path);
                    info.setTotalSize(totalSize);
                    info.setAvailableSize(availableSize);
                    // Exact match only; every other volume, including the rewritten USB paths, is
                    // marked external.
                    if (path.equals(externalStoragePath)) {
                        info.setType(SdcardInfo.TYPE_INTERNAL_SDCARD);
                    } else {
                        info.setType(SdcardInfo.TYPE_EXTERNAL_SDCARD);
                    }
                    Logger.d("store info : " + info);
                    storeList.add(info);
                }
            }
        }
        return storeList;
    }

    /**
     * 重新设置USB路径(之前路径只有USB文件夹,这里需要定位到文件夹里的子文件路径)
     *
     * @param oldPath String
     * @return String
     */
    public static String resetUSBPath(String oldPath) {
        // Both casings are checked, but only these two spellings match.
        if (!TextUtils.isEmpty(oldPath) && (oldPath.contains("USB") || oldPath.contains("usb"))) {
            File file = new File(oldPath);
            if (file.exists()) {
                File[] files = file.listFiles();
                // The path is narrowed only when the folder holds exactly one entry; e.g. /mnt/usb
                // with the single child sda1 becomes /mnt/usb/sda1, while zero or several children
                // leave it unchanged.
                if (files != null && files.length == 1) {
                    oldPath = files[0].getAbsolutePath();
                }
            }
        }
        return oldPath;
    }

    /**
     * 获取文件存储列表
     *
     * @param context Context
     * @return String[]
     */
    public static String[] getVolumePaths(Context context) {
        String[] storePathArray = null;
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // getVolumePaths is looked up by reflection on the StorageManager instance; if the
            // method is absent, NoSuchMethodException is caught and null is returned.
            Method methodGetVolumePaths = sm.getClass().getMethod("getVolumePaths");
            storePathArray = (String[]) methodGetVolumePaths.invoke(sm);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return storePathArray;
    }

    /**
     * 获取存储文件总容量
     *
     * @param path 路径
     * @return long
     */
    public static long getTotalSize(String path) {
        if (TextUtils.isEmpty(path)) return 0;
        long totalSize = 0;
        try {
            File file = new File(path);
            if (file.exists()) {
                // StatFs reads the statistics of the filesystem holding this path, not the size of
                // the folder itself.
                StatFs stat = new StatFs(path);
                long blockSize = stat.getBlockSizeLong();
                long totalBlocks = stat.getBlockCountLong();
                // Capacity is block size times block count; e.g. 4096-byte blocks times 1000
                // blocks gives 4,096,000 bytes.
                totalSize = blockSize * totalBlocks;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalSize;
    }

    /**
     * 获取存储文件可用容量
     *
     * @param path 路径
     * @return long
     */
    public static long getAvailableSize(String path) {
        long availableSize = 0;
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    StatFs stat = new StatFs(path);
                    long blockSize = stat.getBlockSizeLong();
                    // Counts the blocks free to the app, which can be fewer than all free blocks,
                    // then multiplies by block size as getTotalSize does.
                    long availableBlocks = stat.getAvailableBlocksLong();
                    availableSize = blockSize * availableBlocks;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return availableSize;
    }
}
