/*
 * Collects one exception log record. The constructor fills the device identity and the event time,
 * and callers set the module, detail and app or system fields through setters. The identity comes
 * from Framework's device info when that is present; otherwise the SN comes from Utils and the
 * type is -1. isEqual compares only module, device type and detail, so two records of the same
 * fault made at different times match. toString prints every field.
 */
package com.fenrorex.universal.entity.logger;

import com.fenrorex.universal.app.DeviceInfo;
import com.fenrorex.universal.app.Framework;
import com.fenrorex.universal.utils.Utils;

/**
 * 异常日志request实体
 */
public class ExceptionBody {
    private String sn;
    private Integer deviceType;
    private Integer modules;
    private String detail;
    private String befallTime; //异常发生时时间，Unix时间戳
    private String sysName; //操作系统类型 Android、ios...
    private String sysVer; //系统版本号
    private String appName; //手机pack名称
    private String appVer; //手机app版本
    private String deviceInfo; //手机型号

    /**
     * Reads the shared device info once, when the object is built, so a later change in Framework
     * does not update a body that already exists.
     */
    public ExceptionBody() {
        DeviceInfo deviceInfo = Framework.INSTANCE.getDeviceInfo();
        if (deviceInfo != null) {
            this.deviceType = deviceInfo.getDevType();
            this.sn = deviceInfo.getIdentification();
        } else {
            // With no device info, the type is set to -1 and the SN comes from Utils instead of
            // DeviceInfo.
            this.deviceType = -1;
            this.sn = Utils.INSTANCE.getSN();
        }
        // Milliseconds since the epoch as decimal text, for example "1700000000000". It is taken
        // when the object is built, not when it is sent, and setBefallTime can overwrite it.
        this.befallTime = "" + System.currentTimeMillis();
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getBefallTime() {
        return befallTime;
    }

    public String getDetail() {
        return detail;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public Integer getModules() {
        return modules;
    }

    public String getSn() {
        return sn;
    }

    public String getSysName() {
        return sysName;
    }

    public String getSysVer() {
        return sysVer;
    }

    /**
     * Returns false whenever this body's modules, deviceType or detail is null, even if the other
     * body's matching field is also null. Otherwise all three must be equal, and sn, befallTime
     * and the app and system fields are ignored. Example: two bodies with modules 3, type 1 and
     * detail "x" but different befallTime are equal.
     */
    public boolean isEqual(ExceptionBody body) {
        return null != body && null != modules && modules.equals(body.getModules())
                && null != deviceType && deviceType.equals(body.getDeviceType())
                && null != detail && detail.equals(body.getDetail());
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setBefallTime(String befallTime) {
        this.befallTime = befallTime;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setModules(Integer modules) {
        this.modules = modules;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public void setSysVer(String sysVer) {
        this.sysVer = sysVer;
    }

    /**
     * Lists all ten fields in declaration order and prints unset ones as "null".
     */
    @Override
    public String toString() {
        return "ExceptionBody{" +
                "sn='" + sn + '\'' +
                ", deviceType=" + deviceType +
                ", modules=" + modules +
                ", detail='" + detail + '\'' +
                ", befallTime='" + befallTime + '\'' +
                ", sysName='" + sysName + '\'' +
                ", sysVer='" + sysVer + '\'' +
                ", appName='" + appName + '\'' +
                ", appVer='" + appVer + '\'' +
                ", deviceInfo='" + deviceInfo + '\'' +
                '}';
    }
}
