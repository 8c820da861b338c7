/*
 * Carries two strings, thirdFirm and thirdSn, for a serial number request. Both are null until
 * set, and the setters store them without checks.
 */
package com.fenrorex.universal.entity.serial;

public class GetSNRequest {
    private String thirdFirm;
    private String thirdSn;

    public String getThirdFirm() {
        return thirdFirm;
    }

    public String getThirdSn() {
        return thirdSn;
    }

    public void setThirdFirm(String thirdFirm) {
        this.thirdFirm = thirdFirm;
    }

    public void setThirdSn(String thirdSn) {
        this.thirdSn = thirdSn;
    }
}
