/*
 * Holds two strings, fileUrl and md5, with plain accessors. Nothing here checks that one matches
 * the other, and both are null until set.
 */
package com.fenrorex.universal.entity.key;

public class KeyReply {

    private String fileUrl;
    private String md5;

    public String getFileUrl() {
        return fileUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
