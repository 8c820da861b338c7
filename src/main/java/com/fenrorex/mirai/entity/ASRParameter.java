/*
 * A mutable holder for three string settings (codec, user log and app id), each set and read
 * through plain accessors with no defaults or checks.
 */
package com.fenrorex.mirai.entity;

public class ASRParameter {

    private String codec;
    private String userLog;
    private String appId;

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public String getUserLog() {
        return userLog;
    }

    public void setUserLog(String userLog) {
        this.userLog = userLog;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
