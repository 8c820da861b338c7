/*
 * Gathers device identity and language details for a report as a mutable bean of twelve fields.
 * Each field has a plain getter and setter with no checks. Ten fields are strings that read null
 * until set, and two are ints that read 0. toString covers only part of the fields, so its output
 * is not a full copy of the object.
 */
package com.fenrorex.universal.entity.push;

public class ReportInfo {
    private String deviceName; //device name
    /**
     * An int, unlike the string identifiers, so an unset id reads 0 rather than null.
     */
    private int uniqueIdentification; //唯一标识符设备id
    private String serialNumber; //序列号
    private String wiredMac; //有线mac
    private String wirelessMac;//无线mac
    /**
     * IMEI and IMEI2 keep their upper-case names as they stand, so their accessors are getIMEI,
     * getIMEI2, setIMEI and setIMEI2.
     */
    private String IMEI;
    private String IMEI2;
    private String bluetooth;//蓝牙id
    private String productModel;//产品型号
    private String uuid;
    private String language;//用户的设备语言
    /**
     * Also an int, so it defaults to 0 when never set, while language next to it defaults to null.
     */
    private int languageSign;//设备的语言标识

    public String getBluetooth() {
        return bluetooth;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getIMEI() {
        return IMEI;
    }

    public String getIMEI2() {
        return IMEI2;
    }

    public String getLanguage() {
        return language;
    }

    public int getLanguageSign() {
        return languageSign;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getUniqueIdentification() {
        return uniqueIdentification;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWiredMac() {
        return wiredMac;
    }

    public String getWirelessMac() {
        return wirelessMac;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public void setIMEI2(String IMEI2) {
        this.IMEI2 = IMEI2;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageSign(int languageSign) {
        this.languageSign = languageSign;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setUniqueIdentification(int uniqueIdentification) {
        this.uniqueIdentification = uniqueIdentification;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWiredMac(String wiredMac) {
        this.wiredMac = wiredMac;
    }

    public void setWirelessMac(String wirelessMac) {
        this.wirelessMac = wirelessMac;
    }

    /**
     * Prints nine of the twelve fields. IMEI2, language and languageSign are left out, so two
     * objects that differ only in those fields produce the same text.
     */
    @Override
    public String toString() {
        return "ReportInfo{" +
                "deviceName='" + deviceName + '\'' +
                ", uniqueIdentification=" + uniqueIdentification +
                ", serialNumber='" + serialNumber + '\'' +
                ", wiredMac='" + wiredMac + '\'' +
                ", wirelessMac='" + wirelessMac + '\'' +
                ", IMEI='" + IMEI + '\'' +
                ", bluetooth='" + bluetooth + '\'' +
                ", productModel='" + productModel + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
