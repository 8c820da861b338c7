/*
 * Plain holder of upload metadata: a file string, a content type, an md5 string, a size, a break
 * state and two break points, with accessors that store and return values unchanged.
 */
package com.fenrorex.universal.entity.upload;

public class UploadParameter {
    private String breakState;
    private String contentType;
    private String file;
    /**
     * The size and both break points are long, so values above 2,147,483,647 fit without the
     * wrapping an int would show.
     */
    private long lastBreakPoint;
    private String md5;
    private long size;
    /**
     * Primitive longs start at 0 and the strings at null until their setters are called.
     */
    private long startBreakPoint;

    public String getBreakState() {
        return breakState;
    }

    public String getContentType() {
        return contentType;
    }

    public String getFile() {
        return file;
    }

    public long getLastBreakPoint() {
        return lastBreakPoint;
    }

    public String getMd5() {
        return md5;
    }

    public long getSize() {
        return size;
    }

    public long getStartBreakPoint() {
        return startBreakPoint;
    }

    public void setBreakState(String breakState) {
        this.breakState = breakState;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setLastBreakPoint(long lastBreakPoint) {
        this.lastBreakPoint = lastBreakPoint;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStartBreakPoint(long startBreakPoint) {
        this.startBreakPoint = startBreakPoint;
    }

    @Override
    public String toString() {
        // Every field except the file string is included in this text.
        return "UploadParameter{" +
                "md5='" + md5 + '\'' +
                ", size=" + size +
                ", contentType='" + contentType + '\'' +
                ", startBreakPoint=" + startBreakPoint +
                ", lastBreakPoint=" + lastBreakPoint +
                ", breakState='" + breakState + '\'' +
                '}';
    }
}
