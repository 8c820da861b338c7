/*
 * Holds four request values as a mutable bean whose getters and setters only read and write the
 * fields, with no checks or defaults.
 */
package com.fenrorex.universal.entity.location;

public class FlagRequestBody {
    /**
     * Both numeric fields are boxed Integer, so an unset value reads null rather than 0, unlike
     * the int fields in LangCfgRequestBody.
     */
    private Integer deviceType;
    private String identification;
    private String md5;
    private Integer onlyMark;

    public Integer getDeviceType() {
        return deviceType;
    }

    public String getIdentification() {
        return identification;
    }

    public String getMd5() {
        return md5;
    }

    public Integer getOnlyMark() {
        return onlyMark;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setOnlyMark(Integer onlyMark) {
        this.onlyMark = onlyMark;
    }
}
