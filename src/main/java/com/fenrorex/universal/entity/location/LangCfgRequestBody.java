/*
 * Carries the values for a language configuration request as a mutable bean. Every field except
 * version starts unset, and version starts at the VERSION constant.
 */
package com.fenrorex.universal.entity.location;

public class LangCfgRequestBody {
    /**
     * Default for the version field only. setVersion replaces it in one instance and leaves this
     * constant unchanged.
     */
    private static final String VERSION = "1.0.0";

    private String countryCode;
    private String currentCode;
    /**
     * deviceType and onlyMark are primitive int, so an unset body reports 0 for them, never null.
     */
    private int deviceType;
    private String identification;
    private String md5;
    private int onlyMark;
    /**
     * Set when the object is built, so getVersion returns VERSION until setVersion is called.
     * setVersion(null) leaves it null.
     */
    private String version = VERSION;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCurrentCode() {
        return currentCode;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getIdentification() {
        return identification;
    }

    public String getMd5() {
        return md5;
    }

    public int getOnlyMark() {
        return onlyMark;
    }

    public String getVersion() {
        return version;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCurrentCode(String currentCode) {
        this.currentCode = currentCode;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setOnlyMark(int onlyMark) {
        this.onlyMark = onlyMark;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
