/*
 * Carries seven descriptive fields as a mutable bean: firmwareVersion, productModel,
 * uniqueIdentification, uniqueNumber, versionName, md5 and authType. Only uniqueIdentification is
 * an int; the rest are strings. No setter validates its format or length.
 */
package com.fenrorex.universal.entity.key;

public class KeyRequest {

    private String firmwareVersion;
    private String productModel;
    /**
     * Because uniqueIdentification is a primitive int, it defaults to 0 when never set.
     * uniqueNumber, the string beside it, defaults to null instead, so the two fields report a
     * missing value differently.
     */
    private int uniqueIdentification;
    private String uniqueNumber;
    private String versionName;
    private String md5;
    private String authType;

    public String getAuthType() {
        return authType;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getMd5() {
        return md5;
    }

    public String getProductModel() {
        return productModel;
    }

    public int getUniqueIdentification() {
        return uniqueIdentification;
    }

    public String getUniqueNumber() {
        return uniqueNumber;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setUniqueIdentification(int uniqueIdentification) {
        this.uniqueIdentification = uniqueIdentification;
    }

    public void setUniqueNumber(String uniqueNumber) {
        this.uniqueNumber = uniqueNumber;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        // toString quotes every string field and leaves the int bare. For example,
        // uniqueIdentification 7 with md5 unset prints as uniqueIdentification=7, md5='null', and
        // the quoted null looks the same as the literal string "null".
        return "KeyRequest{" +
                "firmwareVersion='" + firmwareVersion + '\'' +
                ", productModel='" + productModel + '\'' +
                ", uniqueIdentification=" + uniqueIdentification +
                ", uniqueNumber='" + uniqueNumber + '\'' +
                ", versionName='" + versionName + '\'' +
                ", md5='" + md5 + '\'' +
                ", authType='" + authType + '\'' +
                '}';
    }
}
