/*
 * Plain holder describing one storage location: its path, a type code and its available and total
 * sizes, with accessors that store and return values unchanged.
 */
package com.fenrorex.universal.file;

public class SdcardInfo {
    public static final int TYPE_INTERNAL_SDCARD = 0;
    /**
     * These are the two type codes defined here; the type field starts at 0, equal to
     * TYPE_INTERNAL_SDCARD, until setType is called.
     */
    public static final int TYPE_EXTERNAL_SDCARD = 1;

    private long availableSize;
    private long totalSize;
    private String path;
    private int type;

    public long getAvailableSize() {
        return availableSize;
    }

    public String getPath() {
        return path;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getType() {
        return type;
    }

    public void setAvailableSize(long availableSize) {
        this.availableSize = availableSize;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SdcardInfo{" +
                " path = " + path +
                ", type = " + type +
                ", availableSize = " + availableSize +
                ", totalSize=" + totalSize +
                ". }";
    }
}
